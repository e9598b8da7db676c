package orthogonal.routing;

import y.b.cb;
import y.b.i;
import y.b.m;
import y.j.n;

/**
 * Removes needless bends: a bend that repeats the point before it or lies
 * on the straight segment between its neighbours.
 */
public class h_2 {

    /**
     * Removes the needless bends of every edge of the given graph. The
     * neighbours of the first and last bend are the source and target points.
     */
    public void l(bd graph) {
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            cb bends = graph.r(edge);
            cb kept = new cb();
            n prev = graph.u(edge);
            for (m it = bends.mf(); it != null; it = it.d()) {
                n p = (n) it.b();
                // The last bend is compared with the target point.
                n next = it.d() != null ? (n) it.d().b() : graph.q(edge);
                // prev is the last kept point, not the last seen one, so a run of bends along one
                // line is dropped whole. Equality is exact.
                if (p.b == prev.b && p.e == prev.e || between(prev, p, next)) {
                    continue;
                }
                kept.add(p);
                prev = p;
            }
            graph.b(edge, kept);
        }
    }

    /**
     * Returns whether p lies on the straight segment from a to b.
     */
    private static boolean between(n a, n p, n b) {
        // A zero cross product means a, p and b lie on one line; doubles are compared exactly.
        double cross = (p.b - a.b) * (b.e - a.e) - (p.e - a.e) * (b.b - a.b);
        // Non-positive only when p lies between a and b, ends included: a (0, 0), b (10, 0) and p
        // (5, 0) give -25, so p goes; p (15, 0) gives 75, so it stays.
        double dot = (p.b - a.b) * (p.b - b.b) + (p.e - a.e) * (p.e - b.e);
        return cross == 0 && dot <= 0;
    }
}
