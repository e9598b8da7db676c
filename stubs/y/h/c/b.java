// Stand-in for the layered-drawing engine: holder of the key for a node's same-layer value.
package y.h.c;

public class b {
    /** Node to a value that a degree-one node must share with its partner. */
    public static final String d_3 = "y.h.c.b.d_3";
}
