/*
 * Holds one planner step: variable name, related variable names, indexes of its patterns, and a
 * flag starting false.
 */
package common;

import java.io.Serializable;

public class SPLAN implements Serializable {
    public String name;
      public String[] vars;
    public int[] bgp_index;
    public boolean flag;

    public SPLAN(final String name,final String[] vars,final int[] bgp_index) {
        flag = false;
        this.name = name;
        this.vars = vars;
        this.bgp_index = bgp_index;
    }
}
