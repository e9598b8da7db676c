// Stand-in for the graph base library: tree checks.
package y.g;

import java.util.HashSet;
import java.util.Set;

import y.b.ab;
import y.b.b;
import y.b.cb;
import y.b.e;
import y.b.f;
import y.b.i;
import y.b.z;

public class pb {

    /** true when g is connected and has one edge less than nodes; the empty graph counts. */
    public static boolean k(e g) {
        if (g.w()) {
            return true;
        }
        return g.v() == g.g() - 1 && reach(g, g.n().j(), null).size() == g.g();
    }

    /** The first node without in-edges, else the first node; null when g is empty. */
    public static z c(e g) {
        for (f c = g.n(); c.d(); c.c()) {
            if (c.j().q() == null) {
                return c.j();
            }
        }
        return g.w() ? null : g.n().j();
    }

    /** Reverses the edges that point towards root and returns them. */
    public static b b(e g, z root) {
        b reversed = new b();
        reach(g, root, reversed);
        for (java.util.Iterator it = reversed.iterator(); it.hasNext(); ) {
            g.f((i) it.next());
        }
        return reversed;
    }

    /** The nodes reached from start, ignoring directions; collects the edges met against their direction. */
    private static Set reach(e g, z start, b against) {
        Set seen = new HashSet();
        cb queue = new cb();
        seen.add(start);
        queue.v(start);
        while (!queue.isEmpty()) {
            z node = (z) queue.df();
            for (ab c = node.j(); c.d(); c.c()) {
                i edge = c.l();
                z other = edge.e(node);
                if (seen.add(other)) {
                    queue.v(other);
                    if (against != null && edge.w() == node) {
                        against.v(edge);
                    }
                }
            }
        }
        return seen;
    }
}
