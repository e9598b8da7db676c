package orthogonal.routing;

import y.b.cb;
import y.b.m;
import y.j.n;

/**
 * Operations on edge layouts.
 */
public class oc {

    /**
     * Removes the bends of every edge of the given graph; the ports stay.
     */
    public static void g(bd graph) {
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            // Puts a new empty list in place; the old list object is left as it was.
            graph.s(ec.l()).bends = new cb();
        }
    }

    /**
     * Reverses the given edge layout: its bends run in reverse order and its
     * source and target ports swap.
     */
    public static void b(EdgeLayout layout) {
        cb reversed = new cb();
        for (m it = layout.bends.mf(); it != null; it = it.d()) {
            // Adding each bend at the front reverses the order: A, B, C become C, B, A.
            reversed.s(it.b());
        }
        layout.bends = reversed;
        n port = layout.sourcePort;
        layout.sourcePort = layout.targetPort;
        layout.targetPort = port;
    }
}
