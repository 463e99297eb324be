/*
 * Checks the plan SSEDS builds from a SPARQL query: the projected variables, and the patterns left
 * after each rdf:type triple is folded into a neighbouring pattern's predicate. It also checks two
 * parallel step lists: splan, which holds variable names and pattern indexes, and qplan, which
 * holds integer links. Queries come either from QueryString or from short WHERE clauses written
 * inline.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SSEDSTest {
    private static final String UB = "<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#";

    @Test
    public void plansAQueryOfTwoSteps() {
        // Query8 keeps three patterns once its three type triples are folded. The pattern that
        // ends in a constant university comes first, and its variable Y starts the plan.
        SSEDS s = new SSEDS(QueryString.q[7]);
        assertArrayEquals(new String[] { "X", "Y", "Z" }, s.var);
        assertEquals(3, s.bgp_num);
        assertEquals("?Y " + UB + "Department>_" + UB + "subOrganizationOf> <http://www.University0.edu>",
                s.newbgp[0].bgp_bgp);
        assertEquals(2, s.splan.length);
        assertEquals("Y", s.splan[0].name);
        assertArrayEquals(new String[] { "X" }, s.splan[0].vars);
        assertArrayEquals(new int[] { 0, 1 }, s.splan[0].bgp_index);
        // The flag is false here, unlike in the Query9 triangle below, where it is set.
        assertFalse(s.splan[0].flag);
        assertEquals("X", s.splan[1].name);
        assertArrayEquals(new int[] { 2 }, s.splan[1].bgp_index);
        assertArrayEquals(new int[] { 1, -1 }, s.qplan[0].vars);
        assertArrayEquals(new int[] { -1, -1 }, s.qplan[1].vars);
    }

    @Test
    public void mergesTheLastPatternOfATriangle() {
        SSEDS s = new SSEDS(QueryString.q[8]);
        assertEquals(2, s.splan.length);
        assertTrue(s.splan[0].flag);
        // The two remaining variables, Y and Z, appear joined into one name, which then names the
        // second step.
        assertArrayEquals(new String[] { "YZ" }, s.splan[0].vars);
        assertEquals("YZ", s.splan[1].name);
        assertArrayEquals(new int[] { 0, 1 }, s.qplan[0].vars);
    }

    @Test
    public void readsASinglePatternOnTheBgpLine() {
        SSEDS s = new SSEDS(QueryString.q[5]);
        // bgp holds the pattern before folding, with rdf:type written out as its full IRI.
        assertEquals(1, s.bgp.length);
        assertEquals("?X <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> " + UB + "Student>", s.bgp[0].bgp_bgp);
        assertEquals(1, s.qplan.length);
        assertEquals("X", s.qplan[0].name);
        assertArrayEquals(new int[] { 0 }, s.qplan[0].bgp_index);
    }

    @Test
    public void joinsAllPatternsInOneStepAndClearsItsVars() {
        SSEDS s = new SSEDS(QueryString.q[3]);
        assertEquals(4, s.bgp_num);
        assertEquals("?X " + UB + "Professor>_" + UB + "worksFor> <http://www.Department0.University0.edu>",
                s.newbgp[0].bgp_bgp);
        assertEquals(1, s.splan.length);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, s.splan[0].bgp_index);
        // Once one step covers all four patterns, no variable is left for later steps, so every
        // slot is empty.
        assertArrayEquals(new String[] { "", "", "" }, s.splan[0].vars);
    }

    @Test
    public void foldsATypeIntoAPatternWithAConstantSubject() {
        SSEDS s = new SSEDS(QueryString.q[12]);
        assertEquals(1, s.bgp_num);
        // The Person type of the object X lands after the predicate, whereas a subject's type goes
        // before it, as in Query8.
        assertEquals("<http://www.University0.edu> " + UB + "hasAlumnus>_" + UB + "Person> ?X", s.newbgp[0].bgp_bgp);
    }

    private static SSEDS plan(String where) {
        return new SSEDS(QueryString.PREFIX + where);
    }

    @Test
    public void plansVariablesOutsideTheProjection() {
        // Z is not projected, yet it is planned first and pulls in patterns 0 and 2.
        SSEDS s = plan("SELECT ?X WHERE { ?X ub:advisor ?Y . ?Y ub:teacherOf ?Z . ?Z ub:name \"c\" }");
        assertEquals("Z", s.splan[0].name);
        assertArrayEquals(new int[] { 0, 2 }, s.splan[0].bgp_index);
        assertEquals("Y", s.splan[1].name);
        assertArrayEquals(new int[] { 1, -1 }, s.qplan[0].vars);
        // With SELECT *, the variables come out as X and Y, in order of appearance.
        s = plan("SELECT * WHERE { ?X ub:worksFor ?Y . ?Y ub:name \"n\" }");
        assertArrayEquals(new String[] { "X", "Y" }, s.var);
        assertArrayEquals(new int[] { 0, 1 }, s.splan[0].bgp_index);
    }

    @Test
    public void matchesWholeVariableNames() {
        // ?XY shares a prefix with ?X, so each must be matched by its whole name during both
        // folding and planning.
        SSEDS s = plan("SELECT ?X ?XY WHERE { ?X rdf:type ub:Student . ?XY ub:advisor ?X . ?XY ub:name \"a\" . "
                + "?X ub:name \"b\" . ?X ub:emailAddress \"e\" }");
        assertEquals("?XY " + UB + "name> \"a\"", s.newbgp[2].bgp_bgp);
        assertEquals("?XY " + UB + "advisor>_" + UB + "Student> ?X", s.newbgp[3].bgp_bgp);
        assertArrayEquals(new int[] { 0, 1, 3 }, s.splan[0].bgp_index);
        assertArrayEquals(new int[] { 2, -1 }, s.qplan[0].vars);
    }

    @Test
    public void indexesTheNextStepAmongUntreatedNeighbours() {
        SSEDS s = plan("SELECT ?X ?Y WHERE { ?X ub:knows ?X . ?X ub:name \"x\" . ?X ub:emailAddress \"m\" . "
                + "?X ub:advisor ?Y . ?Y ub:name \"n\" . ?Y ub:emailAddress \"e\" }");
        assertArrayEquals(new int[] { 2, -1 }, s.qplan[0].vars);
        s = plan("SELECT ?X ?Y WHERE { ?X ub:a \"Yale\" . ?X ub:b <http://b> . ?X ub:c <http://c> . "
                + "?X ub:d <http://d> . ?X ub:e ?Y . ?Y ub:f <http://f> }");
        assertArrayEquals(new int[] { 4, -1 }, s.qplan[0].vars);
    }

    @Test
    public void plansEveryQuery() {
        // Each of the fourteen queries must plan without error and give qplan one entry per splan
        // step.
        for (String q : QueryString.q) {
            SSEDS s = new SSEDS(q);
            assertEquals(s.splan.length, s.qplan.length);
        }
    }
}
