/*
 * Checks how BGPDS takes apart one pattern line of the form subject, predicate, object, where the
 * predicate may be several terms joined by underscores. It also checks the type string, variable
 * count, score, variable slots and predicate id that BGPDS derives from that line.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BGPDSTest {

    @Test
    public void classifiesAPattern() {
        BGPDS b = new BGPDS("?Y <a>_<b> <c>");
        assertEquals("_PO", b.bgp_type);
        assertEquals(1, b.bgp_num);
        assertEquals(12, b.bgp_score);
        // Variable names lose their leading question mark, and each constant slot holds an empty
        // string.
        assertArrayEquals(new String[] { "Y", "", "" }, b.bgp_var);
        assertEquals(b.getId("<a>") + "_" + b.getId("<b>"), b.bgp_predicate_id);
    }

    @Test
    public void scoresOtherShapesOne() {
        BGPDS twoVars = new BGPDS("?X <p> ?Y");
        assertEquals("_P_", twoVars.bgp_type);
        assertEquals(2, twoVars.bgp_num);
        assertEquals(1, twoVars.bgp_score);
        assertArrayEquals(new String[] { "X", "", "Y" }, twoVars.bgp_var);

        BGPDS noVar = new BGPDS("<s> <p>_<q>_<r> <o>");
        assertEquals("SPO", noVar.bgp_type);
        assertEquals(0, noVar.bgp_num);
        assertEquals(5, noVar.bgp_score);
    }

    @Test
    public void idKeepsFirstHalfOfTheDigits() {
        BGPDS b = new BGPDS("?X <p> ?Y");
        String term = "<http://www.University12345.edu>";
        // The term is 32 characters long and contains the digits 12345. Integer halving keeps the
        // first two of them, so the id is the hash code, then 32, then 12.
        assertEquals(Integer.toString(term.hashCode()) + term.length() + "12", b.getId(term));
    }

    @Test
    public void setPredicateRedoesTextAndIdButNotScore() {
        BGPDS b = new BGPDS("?X <p> ?Y");
        b.set_predicate("<C>_<p>");
        assertEquals("?X <C>_<p> ?Y", b.bgp_bgp);
        assertEquals(b.getId("<C>") + "_" + b.getId("<p>"), b.bgp_predicate_id);
        assertEquals(1, b.bgp_score);
    }
}
