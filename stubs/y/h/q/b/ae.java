// Stand-in for the layered-drawing engine: holder of the key for candidate links.
package y.h.q.b;

public class ae {
    /** Graph to a provider from a layout key to a y.b.cb of links (qc). */
    public static final String b = "y.h.q.b.ae.b";
}
