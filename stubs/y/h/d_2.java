// Stand-in for the layered-drawing engine: a count attached to a node, and the key it is held under.
package y.h;

public class d_2 {
    /** Node to its d_2. */
    public static final String c = "y.h.d_2.c";

    private final int d;

    public d_2(int count) {
        this.d = count;
    }

    public int d() {
        return d;
    }
}
