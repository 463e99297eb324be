/*
 * Parses one triple pattern, given as three space-separated terms, into subject, predicate and
 * object, and derives from them a three-character shape code, a count of variable positions, a
 * score, the variable names and a string id for each term. The predicate may hold several terms
 * joined by "_", and each part is counted in the score and given its own id. set_predicate swaps
 * in a new predicate but refreshes only the pattern text and predicate id. Shape, score and
 * variables keep their constructor values until a new instance is built from bgp_bgp.
 */
package common;

import java.io.Serializable;

public class BGPDS implements Serializable {
    public String bgp_bgp;
    public String bgp_subject;
    public String bgp_subject_id;
    public String bgp_predicate;
    public String bgp_predicate_id;
    public String bgp_object;
    public String bgp_object_id;
    public String bgp_type;
    public String[] bgp_var;
    public int bgp_num;
    public int bgp_score;
    public boolean bgp_flag;

    public BGPDS(String bgp) {
        bgp_bgp = "";
        bgp_subject_id = "";
        bgp_predicate_id = "";
        bgp_object_id = "";
        bgp_score = 0;
        bgp_flag = false;
        // Splits on single spaces, so no term may itself contain a space; only the first three
        // pieces are used.
        String[] result = bgp.split(" ");
        bgp_subject = result[0];
        bgp_predicate = result[1];
        bgp_object = result[2];
        bgp_bgp = bgp_subject + " " + bgp_predicate + " " + bgp_object;
        bgp_num = 0;
        if (bgp_subject.contains("?")) {
            bgp_type = "_";
            ++bgp_num;
        }
        else {
            bgp_type = "S";
        }
        if (bgp_predicate.contains("?")) {
            bgp_type += "_";
            ++bgp_num;
        }
        else {
            bgp_type += "P";
        }
        if (bgp_object.contains("?")) {
            bgp_type += "_";
            ++bgp_num;
        }
        else {
            bgp_type += "O";
        }
        // Exactly one variable scores 10, while zero, two or three variables score 1. Each extra
        // "_"-joined predicate part then adds 2, so "?Y A_B C" scores 10 + 2 = 12.
        if (bgp_type.equals("SP_") || bgp_type.equals("S_O") || bgp_type.equals("_PO")) {
            bgp_score = 10;
        }
        else {
            bgp_score = 1;
        }
        String[] results = bgp_predicate.split("_");
        bgp_score = bgp_score + (results.length - 1) * 2;
        // A term containing "?" loses its first character, so "?Y" becomes "Y"; constant positions
        // stay "".
        bgp_var = new String[] { "", "", "" };
        if (bgp_subject.contains("?")) {
            bgp_var[0] = bgp_subject.substring(1);
        }
        if (bgp_predicate.contains("?")) {
            bgp_var[1] = bgp_predicate.substring(1);
        }
        if (bgp_object.contains("?")) {
            bgp_var[2] = bgp_object.substring(1);
        }
        final String[] predicates = bgp_predicate.split("_");
        for (int i = 0; i < predicates.length; ++i) {
            this.bgp_predicate_id = this.bgp_predicate_id + this.getId(predicates[i]) + "_";
        }
        // Drops the trailing "_" the loop leaves after the last part.
        this.bgp_predicate_id = this.bgp_predicate_id.substring(0, this.bgp_predicate_id.length() - 1);
        bgp_subject_id = this.getId(bgp_subject);
        bgp_object_id = this.getId(bgp_object);
    }

    public void set_predicate(final String predicate) {
        bgp_predicate = predicate;
        bgp_bgp = bgp_subject + " " + bgp_predicate + " " + bgp_object;
        bgp_predicate_id = "";
        final String[] predicates = bgp_predicate.split("_");
        for (int i = 0; i < predicates.length; ++i) {
            this.bgp_predicate_id = this.bgp_predicate_id + this.getId(predicates[i]) + "_";
        }
        this.bgp_predicate_id = this.bgp_predicate_id.substring(0, this.bgp_predicate_id.length() - 1);
    }

    // id = hash code + length + first half of the digits contained in the term
    public String getId(String para) {
        // Length is taken before trimming and digits after it; with no digits the suffix is empty.
        // For a term whose digits are "12345", 5 / 2 = 2, so "12" is appended.
        String id = "";
        id = Integer.toString(para.hashCode()) + para.length();

        String tid = "";
        para = para.trim();
        if ((para != null) && (!"".equals(para))) {
            for (int i = 0; i < para.length(); i++) {
                if ((para.charAt(i) >= 48) && (para.charAt(i) <= 57)) {
                    tid = tid + para.charAt(i);
                }
            }

        }

        id = id + tid.substring(0, tid.length() / 2);
        return id;
    }

    /**
     * Prints the shape, variable count, score, subject variable and object id of a pattern with a
     * folded predicate; here "_PO", 1, 12 and "Y".
     */
    public static void main(String[] args) {
        String bgp = "?Y <http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#Department>_<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#subOrganizationOf> <http://swat.cse.lehigh.edu/onto/univ-bench.owl#Student>";
        BGPDS b = new BGPDS(bgp);
        System.out.println(b.bgp_type);
        System.out.println(b.bgp_num);
        System.out.println(b.bgp_score);
        System.out.println(b.bgp_var[0]);

        System.out.println(b.bgp_object_id);
    }
}
