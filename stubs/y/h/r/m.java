// Stand-in for the layered-drawing engine: a grouping view of a graph.
package y.h.r;

import y.b.e;
import y.b.l;
import y.b.z;

public class m {
    /** Node to true for a group node. */
    public static final String c = "y.h.r.m.c";
    /** Node to its parent group node. */
    public static final String d = "y.h.r.m.d";

    private l e;
    private l f;

    public m(e graph) {
        this.e = graph.c(c);
        this.f = graph.c(d);
    }

    /** true for a group node. */
    public boolean c(z node) {
        return e != null && e.c(node);
    }

    /** The parent group node, null at top. */
    public z d(z node) {
        return f == null ? null : (z) f.e(node);
    }

    /** Releases the view. */
    public void c() {
        e = null;
        f = null;
    }
}
