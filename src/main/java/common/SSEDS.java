/*
 * Turns a SPARQL query into an ordered plan over its triple patterns. The constructor compiles the
 * query with Jena and reads the projected variables and triple patterns back out of the algebra's
 * text. It folds rdf:type patterns into other patterns' predicates, sorts the rest by score,
 * builds a Binding per variable, greedily forms SPLAN steps and converts them into QPLAN steps.
 * Each stage reads fields the previous one filled, so the calls must keep the constructor's order.
 * After rewriting, bgp_num counts newbgp, not bgp.
 */
package common;

import com.hp.hpl.jena.query.Query;
import com.hp.hpl.jena.query.QueryFactory;
import com.hp.hpl.jena.sparql.algebra.Algebra;
import com.hp.hpl.jena.sparql.algebra.Op;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SSEDS implements Serializable {
    private static final String RDF_TYPE = "<http://www.w3.org/1999/02/22-rdf-syntax-ns#type>";
    public int bgp_num;
    public String[] var;
    public BGPDS[] bgp;
    public BGPDS[] newbgp;
    public Binding[] binding;
    public SPLAN[] splan;
    public QPLAN[] qplan;

    public SSEDS(final String queryString) {
        final Query query = QueryFactory.create(queryString);
        final Op op = Algebra.compile(query);
        // The compiled algebra's printed SSE text is parsed line by line, so the parsing below
        // depends on that layout.
        this.generate_bgp(op.toString());
        this.rewrite_bgp();
        this.generate_binding();
        this.query_plan();
        this.final_result();
    }
    
    /**
     * Expects an optional "(project" line, a "(bgp" line, one "(triple ...)" per line and a
     * closing line, as in "(project (?X ?Y)", "  (bgp", "    (triple ?X <p> ?Y)", "  ))". The loop
     * stops with i on the "(bgp" line.
     */
    public void generate_bgp(final String ops) {
        final String[] lines = ops.split("\n");
        int i = 0;
        for (i = 0; i < lines.length; ++i) {
            if (lines[i].contains("(project")) {
                final String[] result = lines[i].split(" ");
                this.var = new String[result.length - 1];
                // For "(project (?X ?Y ?Z)" the pieces are "(project", "(?X", "?Y" and "?Z)": the
                // first drops "(?", middle ones drop "?" and the last also drops ")", giving X, Y,
                // Z.
                this.var[0] = result[1].substring(2);
                if (result.length > 2) {
                    int j;
                    for (j = 1; j < result.length - 2; ++j) {
                        this.var[j] = result[j + 1].substring(1);
                    }
                    this.var[j] = result[j + 1].substring(1, result[j + 1].length() - 1);
                }
                else {
                    // A single variable arrives as "(?X)", so both ends are cut.
                    this.var[0] = result[1].substring(2, result[1].length() - 1);
                }
            }
            if (lines[i].contains("(bgp")) {
                break;
            }
        }
        // Counts the lines after "(bgp" minus the closing line; with the only pattern on the
        // "(bgp" line of a two-line text this is 2 - 1 - 2 = -1.
        this.bgp_num = lines.length - i - 2;

        if (this.bgp_num >= 1) {
            this.bgp = new BGPDS[this.bgp_num];
            ++i;
            int k = 0;
            while (i < lines.length - 1) {
                final String[] result = lines[i].split(" ");
                // Uses the last three space-separated pieces, which skips indentation and
                // "(triple", and drops the ")" that closes the triple.
                final int len = result.length - 3;
                this.bgp[k] = new BGPDS(result[len] + " " + result[len + 1] + " "
                        + result[len + 2].substring(0, result[len + 2].length() - 1));

                ++i;
                ++k;
            }
        }
        else {
            // single triple pattern on the same line as "(bgp"
            this.bgp_num = 1;
            this.bgp = new BGPDS[this.bgp_num];
            final String[] result = lines[i].split(" ");
            final int len = result.length - 3;
            // Three trailing characters are cut here because several forms close on this line
            // after the object.
            this.bgp[0] = new BGPDS(result[len] + " " + result[len + 1] + " "
                    + result[len + 2].substring(0, result[len + 2].length() - 3));

        }
    }

    // folds "?v type C" patterns into the predicates of the other patterns using ?v
    public void rewrite_bgp() {
        for (int i = 0; i < this.bgp_num; ++i) {
            // Only "?v rdf:type C" patterns act as type patterns; v is their subject variable.
            if (this.bgp[i].bgp_type.equals("_PO")) {
                if (this.bgp[i].bgp_predicate.equals(RDF_TYPE)) {
                    final String v = this.bgp[i].bgp_var[0];
                    for (int j = 0; j < this.bgp_num; ++j) {
                        if (j != i) {
                            if (this.bgp[j].bgp_type.equals("_P_")) {
                                if (this.bgp[j].bgp_subject.equals("?" + v)) {
                                    // The class goes before the predicate when ?v is the subject
                                    // and after it when ?v is the object, so "?X type <Student>"
                                    // with "?X <memberOf> ?Y" yields "<Student>_<memberOf>".
                                    final String predicate = this.bgp[i].bgp_object + "_" + this.bgp[j].bgp_predicate;

                                    // set_predicate keeps the old shape code, so the later checks
                                    // in this loop still test the pattern's original shape.
                                    this.bgp[j].set_predicate(predicate);
                                    // Marks the type pattern for put_bgp to drop; a type pattern
                                    // never folded stays unflagged and is kept.
                                    this.bgp[i].bgp_flag = true;
                                }
                                if (this.bgp[j].bgp_object.equals("?" + v)) {
                                    final String predicate = this.bgp[j].bgp_predicate + "_" + this.bgp[i].bgp_object;

                                    this.bgp[j].set_predicate(predicate);
                                    this.bgp[i].bgp_flag = true;
                                }
                            }
                            if (this.bgp[j].bgp_type.equals("SP_") && this.bgp[j].bgp_object.equals("?" + v)) {
                                final String predicate = this.bgp[j].bgp_predicate + "_" + this.bgp[i].bgp_object;

                                this.bgp[j].set_predicate(predicate);
                                this.bgp[i].bgp_flag = true;
                            }
                            // A fixed "_PO" pattern on ?v, including another rdf:type pattern,
                            // also gets the class prepended; its predicate then no longer equals
                            // RDF_TYPE.
                            if (!this.bgp[j].bgp_type.equals("_PO") || !this.bgp[j].bgp_subject.equals("?" + v)) {
                                continue;
                            }
                            final String predicate = this.bgp[i].bgp_object + "_" + this.bgp[j].bgp_predicate;

                            this.bgp[j].set_predicate(predicate);
                            this.bgp[i].bgp_flag = true;

                        }
                    }
                }
            }
        }
        this.put_bgp();
    }

    /**
     * Copies every pattern except folded type patterns into newbgp by reparsing its text. Shape,
     * score and variables thus reflect the rewritten predicate, and each copy's flag is false.
     * newbgp keeps the old length, so entries from the new bgp_num on are null.
     */
    public void put_bgp() {
        int k = 0;
        this.newbgp = new BGPDS[this.bgp_num];
        for (int i = 0; i < this.bgp_num; ++i) {
            if (!this.bgp[i].bgp_type.equals("_PO") || !this.bgp[i].bgp_predicate.equals(RDF_TYPE)
                    || !this.bgp[i].bgp_flag) {
                this.newbgp[k] = new BGPDS(this.bgp[i].bgp_bgp);
                ++k;
            }
        }
        this.bgp_num = k;
        // sort by descending score
        for (int i = 0; i < this.bgp_num; ++i) {
            for (int j = 0; j < this.bgp_num - i - 1; ++j) {
                // The strict comparison keeps equal scores in their original order; the swap
                // rebuilds the moved pattern from its text.
                if (this.newbgp[j].bgp_score < this.newbgp[j + 1].bgp_score) {
                    final BGPDS temp = new BGPDS(this.newbgp[j].bgp_bgp);
                    this.newbgp[j] = this.newbgp[j + 1];
                    this.newbgp[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Binds the projected variables first, then the other variables of the patterns, so that a
     * pattern without a projected variable is planned too; with no "(project" line (SELECT *) every
     * variable is projected.
     */
    public void generate_binding() {
        final List<String> names = new ArrayList<String>();
        if (this.var != null) {
            names.addAll(Arrays.asList(this.var));
        }
        // Reads bgp, not newbgp, so folded type patterns' variables are collected too.
        for (final BGPDS b : this.bgp) {
            for (final String v : b.bgp_var) {
                // Empty strings mark constant positions and are skipped; contains keeps each name
                // once, in first-seen order.
                if (!v.isEmpty() && !names.contains(v)) {
                    names.add(v);
                }
            }
        }
        if (this.var == null) {
            this.var = names.toArray(new String[0]);
        }
        this.binding = new Binding[names.size()];
        final String[] bgp_str = new String[this.bgp_num];
        for (int i = 0; i < this.bgp_num; ++i) {
            bgp_str[i] = this.newbgp[i].bgp_bgp;
        }

        for (int j = 0; j < this.binding.length; ++j) {
            // Each Binding reparses the sorted patterns, so its map keys are newbgp indexes.
            this.binding[j] = new Binding(bgp_str, names.get(j));
        }
    }

    /**
     * Builds steps until every newbgp pattern is assigned. While several patterns remain, it picks
     * the unhandled variable with the highest score and gives it every unassigned pattern using
     * it, marking them with bgp_flag. The last remaining pattern gets a step of its own. num
     * counts unassigned patterns and k counts steps.
     */
    public void query_plan() {
        String name = null;
        final SPLAN[] plan = new SPLAN[this.binding.length];
        int num = this.bgp_num;
        int k = 0;
        // Names already chosen as steps; starting at "" means the equals tests below compare
        // against "" rather than null.
        final String[] var_temp = new String[this.binding.length];
        for (int j = 0; j < this.binding.length; ++j) {
            var_temp[j] = "";
        }
        // Example with Binding's demo patterns, sorted as the ?Y pattern (12), ?X..?Y (5) and
        // ?X..?Z (3): Y scores 17 and takes patterns 0 and 1 with vars [X], and X gains 17. The
        // last pattern forms step X, since X is in two patterns and Z in one.
        while (num > 0) {
            if (num == 1) {
                for (int x = 0; x < this.bgp_num; ++x) {
                    final boolean flag = this.newbgp[x].bgp_flag;
                    final String[] vars = { "" };
                    final int[] bgp_index = { x };
                    if (!flag) {
                        if (this.newbgp[x].bgp_num == 2) {
                            // When both ends of the last pattern appear in more than one pattern,
                            // the step name joins the variable names, e.g. "XY". The previous step
                            // is rebuilt with that name as its only variable and flag true, so at
                            // least one earlier step is required.
                            if (this.get_var_num(this.newbgp[x].bgp_var[0]) > 1
                                    && this.get_var_num(this.newbgp[x].bgp_var[2]) > 1) {
                                name = this.newbgp[x].bgp_var[0] + this.newbgp[x].bgp_var[1]
                                        + this.newbgp[x].bgp_var[2];
                                plan[k] = new SPLAN(name, vars, bgp_index);
                                final String[] merged_vars = { name };
                                plan[k - 1] = new SPLAN(plan[k - 1].name, merged_vars, plan[k - 1].bgp_index);
                                plan[k - 1].flag = true;

                            }
                            else {
                                // Otherwise the subject variable names the step if it appears in
                                // more than one pattern, else the object variable does.
                                name = (this.get_var_num(this.newbgp[x].bgp_var[0]) > 1) ? this.newbgp[x].bgp_var[0]
                                        : this.newbgp[x].bgp_var[2];
                                plan[k] = new SPLAN(name, vars, bgp_index);
                            }
                        }
                    }
                    if (!flag) {
                        if (this.newbgp[x].bgp_num == 1) {
                            // A one-variable pattern is named by its subject variable if the
                            // subject holds "?", else by the object's.
                            if (this.newbgp[x].bgp_subject.contains("?")) {
                                name = this.newbgp[x].bgp_var[0];
                            }
                            else {
                                name = this.newbgp[x].bgp_var[2];
                            }
                            plan[k] = new SPLAN(name, vars, bgp_index);
                        }
                    }
                }
            }
            else {
                // pick the untreated variable with the highest score
                final int[] max = new int[2];
                // Only a strictly higher score replaces the current best, so ties go to the
                // earliest binding.
                for (int x = 0; x < this.binding.length; ++x) {
                    if (!this.binding[x].flag) {
                        if (this.binding[x].score > max[0]) {
                            max[0] = this.binding[x].score;
                            max[1] = x;
                        }
                    }
                }
                this.binding[max[1]].flag = true;
                name = this.binding[max[1]].name;
                final String[] step_vars = new String[this.binding[max[1]].vars.length];
                var_temp[k] = name;
                int step_var_num = 0;
                // Keeps neighbour variables not yet chosen as steps, which excludes the name just
                // recorded; unused slots of step_vars stay null.
                for (int y = 0; y < this.binding[max[1]].vars.length; ++y) {

                    int yy;
                    for (yy = 0; yy < var_temp.length
                            && !this.binding[max[1]].vars[y].equals(var_temp[yy]); ++yy) {
                    }
                    if (yy != var_temp.length
                            || this.binding[max[1]].vars[y].equals(var_temp[var_temp.length - 1])) {
                        continue;
                    }
                    else {
                        step_vars[step_var_num] = this.binding[max[1]].vars[y];
                        ++step_var_num;
                    }

                }
                // The binding's num counts every pattern using the name, so it bounds how many are
                // still unassigned.
                final int[] index_bgp = new int[this.binding[max[1]].num];
                int yy = 0;
                for (int x2 = 0; x2 < this.bgp_num; ++x2) {

                    // Whole names, as Binding counts them, so "X" does not claim a pattern of "?XY".
                    final boolean has_name = this.newbgp[x2].bgp_var[0].equals(name)
                            || this.newbgp[x2].bgp_var[1].equals(name)
                            || this.newbgp[x2].bgp_var[2].equals(name);
                    if (!this.newbgp[x2].bgp_flag && has_name) {
                        index_bgp[yy] = x2;
                        ++yy;
                        this.newbgp[x2].bgp_flag = true;
                    }
                }
                final int[] step_bgp_index = new int[yy];
                for (int y2 = 0; y2 < yy; ++y2) {
                    step_bgp_index[y2] = index_bgp[y2];
                }
                plan[k] = new SPLAN(name, step_vars, step_bgp_index);

                // Adds the chosen score to each unhandled neighbour, so variables joined to this
                // one tend to be picked next; a neighbour listed twice gets it twice.
                for (int y2 = 0; y2 < this.binding[max[1]].vars.length; ++y2) {
                    final String v = this.binding[max[1]].vars[y2];
                    for (int z2 = 0; z2 < this.binding.length; ++z2) {
                        if (this.binding[z2].name.equals(v)) {
                            if (!this.binding[z2].flag) {
                                this.binding[z2].add_score(this.binding[max[1]].score);
                            }
                        }
                    }
                }

            }
            num = num - plan[k].bgp_index.length;
            // The step that uses up the patterns gets its vars blanked to "", since no step
            // follows it.
            if (num == 0) {
                for (int j2 = 0; j2 < plan[k].vars.length; ++j2) {
                    plan[k].vars[j2] = "";
                }
            }
            ++k;
        }
        this.splan = new SPLAN[k];
        for (int i = 0; i < k; ++i) {
            this.splan[i] = plan[i];
        }
    }

    /**
     * For each step but the last, appends to list the far end of each of its patterns, minus its
     * first character, unless that end is the current or an earlier step's variable. list and k
     * carry over between steps. The next step's position in list goes into index[0], or stays -1.
     */
    public void final_result() {
        this.qplan = new QPLAN[this.splan.length];
        final String[] list = new String[this.bgp_num];
        final String[] treated = new String[this.binding.length];
        int k = 0;
        if (this.splan.length != 1) {
            for (int j = 0; j < this.splan.length - 1; ++j) {
                final String name = this.splan[j].name;
                final int[] index = { -1, -1 };
                final int[] bgp_index = this.splan[j].bgp_index;
                treated[j] = "?" + name;
                for (int x = 0; x < this.splan[j].bgp_index.length; ++x) {
                    String s;
                    if (this.newbgp[this.splan[j].bgp_index[x]].bgp_subject.equals("?" + name)) {
                        s = this.newbgp[this.splan[j].bgp_index[x]].bgp_object;
                    }
                    else {
                        s = this.newbgp[this.splan[j].bgp_index[x]].bgp_subject;
                    }
                    int y;
                    // s is skipped only when it equals an earlier or current "?name"; treated[j +
                    // 1] is still null here.
                    for (y = 0; y < j + 1 && !s.equals(treated[y]); ++y) {
                    }
                    if (y != j + 1 || s.equals(treated[y])) {
                        continue;
                    }
                    if (this.newbgp[this.splan[j].bgp_index[x]].bgp_subject.equals("?" + name)) {
                        list[k] = this.newbgp[this.splan[j].bgp_index[x]].bgp_object.substring(1);
                    }
                    else {
                        list[k] = this.newbgp[this.splan[j].bgp_index[x]].bgp_subject.substring(1);
                    }
                    ++k;
                }
                if (!this.splan[j].flag) {
                    final String next_name = this.splan[j + 1].name;
                    for (int y2 = 0; y2 < k; ++y2) {
                        // In the example above, step Y first appends its pattern's constant object
                        // without "<" and then "X", so step X is found at position 1 and the QPLAN
                        // gets {1, -1}.
                        if (list[y2].equals(next_name)) {
                            index[0] = y2;
                            break;
                        }
                    }
                }
                else {
                    // After a merged last step, its name is split after the first character, "XY"
                    // into "X" and "Y", whose positions go to index[0] and index[1]; later matches
                    // overwrite earlier ones.
                    final String next_first = this.splan[j + 1].name.substring(0, 1);
                    final String next_rest = this.splan[j + 1].name.substring(1);
                    for (int y = 0; y < k; ++y) {
                        if (list[y].equals(next_first)) {
                            index[0] = y;
                        }
                        if (list[y].equals(next_rest)) {
                            index[1] = y;
                        }
                    }
                }
                this.qplan[j] = new QPLAN(name, index, bgp_index);
            }
            // The last step has no successor, so both positions stay -1.
            final int[] index = { -1, -1 };
            this.qplan[this.splan.length - 1] = new QPLAN(this.splan[this.splan.length - 1].name, index,
                    this.splan[this.splan.length - 1].bgp_index);

        }
        else {
            final int[] index = { -1, -1 };
            this.qplan[0] = new QPLAN(this.splan[0].name, index, this.splan[0].bgp_index);
        }
    }

    /**
     * Returns the pattern count from the Binding with that name, or 0 when there is none, as for
     * the "" of a constant position.
     */
    public int get_var_num(final String var) {
        int num = 0;
        for (int i = 0; i < this.binding.length; ++i) {
            if (this.binding[i].name.equals(var)) {
                num = this.binding[i].num;
            }
        }
        return num;
    }

    /**
     * Prints query 5 of QueryString.q, then each pattern in bgp, which shows rewritten predicates
     * but still includes folded type patterns.
     */
    public static void main(final String[] args) {
        System.out.println(QueryString.q[5]);
        final SSEDS s = new SSEDS(QueryString.q[5]);


        for (int i = 0; i < s.bgp.length; ++i) {
            System.out.println(s.bgp[i].bgp_subject);
            System.out.println(s.bgp[i].bgp_predicate);
            System.out.println(s.bgp[i].bgp_object);

        }
    }
}
