// Stand-in for the layered-drawing engine: holder of the keys for edge weights and node levels.
package y.h.q;

public class rb {
    /** Edge to its int weight. */
    public static final String jzb = "y.h.q.rb.jzb";
    /** Node to its level (a y.h.q.b.i). */
    public static final String szb = "y.h.q.rb.szb";
}
