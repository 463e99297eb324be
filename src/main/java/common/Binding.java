/*
 * Summarises how one variable is used across a list of triple patterns. It records how many
 * patterns name it, a score summed from those patterns' shapes and predicate lengths, the position
 * it holds in each pattern, and the other variable of each two-variable pattern it shares. Each
 * pattern string is reparsed with BGPDS, so the scoring follows the same shape codes.
 * SSEDS.query_plan later raises scores with add_score and marks handled variables through flag.
 */
package common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Binding implements Serializable {

	public String name;
	public int score;
	public boolean flag;
	public int num;
	public String[] vars;
	public Map<String, String> map;// <pattern index, position of the variable: 0 subject, 1 predicate, 2 object>

	public Binding(String[] bgps, String name) {
		score = 0;
		flag = false;
		num = 0;
		map = new HashMap<String, String>();
		this.name = name;
		boolean bl = false;
		// Collects the other variable of each matching two-variable pattern; one pattern adds at
		// most two entries, so twice the pattern count always suffices.
		String[] tt = new String[bgps.length * 2];
		int kk = 0;
		for (int i = 0; i < bgps.length; i++) {
			BGPDS b = new BGPDS(bgps[i]);
			// Compares whole variable names, so "X" does not match a pattern using "?XY".
			bl = b.bgp_var[0].equals(name) || b.bgp_var[1].equals(name)
					|| b.bgp_var[2].equals(name);
			if (bl) {
				++num;
				// One-variable shapes add 10 and two-variable shapes add 1; a "___" pattern
				// matches none of these branches and gets no shape score or map entry.
				if (b.bgp_type.equals("SP_")) {
					score = score + 10;
					if (b.bgp_object.equals("?" + name)) {
						map.put(String.valueOf(i), "2");
					}
				}
				if (b.bgp_type.equals("S_O")) {
					score = score + 10;
					if (b.bgp_predicate.equals("?" + name)) {
						map.put(String.valueOf(i), "1");
					}
				}
				if (b.bgp_type.equals("_PO")) {
					score = score + 10;
					if (b.bgp_subject.equals("?" + name)) {
						map.put(String.valueOf(i), "0");
					}
				}
				if (b.bgp_type.equals("S__")) {
					++score;
					if (b.bgp_object.equals("?" + name)) {
						map.put(String.valueOf(i), "2");
						tt[kk] = b.bgp_var[1];
						++kk;
					}
					if (b.bgp_predicate.equals("?" + name)) {
						map.put(String.valueOf(i), "1");
						tt[kk] = b.bgp_var[2];
						++kk;
					}
				}
				if (b.bgp_type.equals("_P_")) {
					++score;
					if (b.bgp_object.equals("?" + name)) {
						map.put(String.valueOf(i), "2");
						tt[kk] = b.bgp_var[0];
						++kk;
					}
					if (b.bgp_subject.equals("?" + name)) {
						map.put(String.valueOf(i), "0");
						tt[kk] = b.bgp_var[2];
						++kk;
					}
				}
				if (b.bgp_type.equals("__O")) {
					++score;
					if (b.bgp_subject.equals("?" + name)) {
						map.put(String.valueOf(i), "0");
						tt[kk] = b.bgp_var[1];
						++kk;
					}
					if (b.bgp_predicate.equals("?" + name)) {
						map.put(String.valueOf(i), "1");
						tt[kk] = b.bgp_var[0];
						++kk;
					}				
				}
				String[] results = b.bgp_predicate.split("_");
				score = score + (results.length - 1) * 2;

			}
		}
		vars = new String[kk];
		for (int i =0; i<kk; ++i)
			vars[i] = tt[i];
	}
	
	public void add_score(int sc) {
		score += sc;
	}
	
	public void set_flag(boolean f) {
		flag = f;
	}

	public static void main(String[] args) {
		String[] bgps = {
				"?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Student>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#memberOf>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department> ?Y",
				"?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://www.University0.edu>",
				"?X <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Student>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#emailAddress> ?Z", };
		
		// For "Z" only the third pattern matches: "_P_" adds 1 and its two-part predicate adds 2,
		// so this prints num 1, score 3 and the entry 2:2.
		Binding b = new Binding(bgps, "Z");
		System.out.println("num: "+ b.num);
		System.out.println("score: " + b.score);
		for (Map.Entry<String, String> entry : b.map.entrySet()) {
			System.out.println(entry.getKey()+ ":" + entry.getValue());
		}

	}
}
