/*
 * Holds one final plan step: name, an int pair of list positions, pattern indexes.
 */
package common;

import java.io.Serializable;

public class QPLAN implements Serializable {
	public String name;
	public int[] vars;
	public int[] bgp_index;

	public QPLAN(String name, int[] vars, int[] bgp_index) {
		this.name = name;
		this.vars = vars;
		this.bgp_index = bgp_index;
	}
}
