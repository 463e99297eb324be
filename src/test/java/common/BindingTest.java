/*
 * Checks what Binding collects for one variable over a list of pattern lines. This covers how many
 * patterns mention the variable, a score, a map from each such pattern's index to the variable's
 * slot (0 for subject, 2 for object), and the other variables those patterns share.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BindingTest {
    /**
     * The closing bracket is left off so that each pattern can append a local name and its own
     * '>'.
     */
    private static final String UB = "<http://www.lehigh.edu/hp2/2004/0401/univ-bench.owl#";
    // The patterns of Binding.main: LUBM Query8 with its type patterns folded.
    private static final String[] BGPS = {
            "?X " + UB + "Student>_" + UB + "memberOf>_" + UB + "Department> ?Y",
            "?Y " + UB + "Department>_" + UB + "subOrganizationOf> <http://www.University0.edu>",
            "?X " + UB + "Student>_" + UB + "emailAddress> ?Z" };

    /**
     * Takes alternating keys and values; an odd count would read past the end of the array.
     */
    private static Map<String, String> map(String... entries) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < entries.length; i += 2) {
            m.put(entries[i], entries[i + 1]);
        }
        return m;
    }

    @Test
    public void scoresAVariable() {
        Binding b = new Binding(BGPS, "Z");
        assertEquals(1, b.num);
        assertEquals(3, b.score);
        assertEquals(map("2", "2"), b.map);
        assertArrayEquals(new String[] { "X" }, b.vars);
    }

    @Test
    public void addsOneVariableAndTwoVariablePatterns() {
        Binding b = new Binding(BGPS, "Y");
        assertEquals(2, b.num);
        assertEquals(1 + 4 + 10 + 2, b.score);
        assertEquals(map("0", "2", "1", "0"), b.map);
        assertArrayEquals(new String[] { "X" }, b.vars);
    }

    @Test
    public void collectsEveryLinkedVariable() {
        Binding b = new Binding(BGPS, "X");
        assertEquals(2, b.num);
        assertEquals(map("0", "0", "2", "0"), b.map);
        assertArrayEquals(new String[] { "Y", "Z" }, b.vars);
    }

    @Test
    public void ignoresVariablesWhoseNameOnlyContainsIt() {
        // The only pattern mentions ?XY, so X must not match it by substring, and nothing is
        // counted.
        Binding b = new Binding(new String[] { "?XY <p> <o>" }, "X");
        assertEquals(0, b.num);
        assertEquals(0, b.score);
    }
}
