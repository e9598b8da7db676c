// Stand-in for the layered-drawing engine: holder of the key for the candidate graph.
package y.h.q.b;

public class pc {
    /** Graph to a candidate graph (a y.b.e) over structure nodes. */
    public static final String j_3 = "y.h.q.b.pc.j_3";
}
