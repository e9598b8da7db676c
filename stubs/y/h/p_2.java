// Stand-in for the layered-drawing engine: holder of the keys for an edge's port lists.
package y.h;

public class p_2 {
    /** Edge to a collection of port candidates. */
    public static final String d = "y.h.p_2.d";
    /** Edge to a collection of port orientations. */
    public static final String h = "y.h.p_2.h";
}
