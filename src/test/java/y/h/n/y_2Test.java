/*
 * Tests the y_2 tree layout through l. The checks cover equal level heights with gaps of at least
 * 20, parents centred over their children, and edge directions left as given. They also cover the
 * root taken from the true entry under q.jpb, child order set through j, port offsets chosen by
 * tb, bends added by sb, and the refusal of a cycle. The node and mark helpers are shared with
 * xbTest.
 */
package y.h.n;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Comparator;

import orthogonal.routing.bd;
import orthogonal.routing.hc;
import org.junit.Test;
import y.b.i;
import y.b.z;
import y.j.n;

public class y_2Test {

    /**
     * Adds a node and gives it the size (w, h) through g.b.
     */
    static z node(bd g, double w, double h) {
        z v = g.h();
        g.b(v, new y.j.j(w, h));
        return v;
    }

    /**
     * Stores true for root only, in a fresh map registered under q.jpb.
     */
    static void mark(bd g, z root) {
        y.b.n m = y.e.gb.b();
        m.b(root, true);
        g.a(q.jpb, m);
    }

    @Test
    public void laysOutTreeLevelByLevel() {
        bd g = new hc();
        z r = node(g, 40, 20), a = node(g, 30, 30), b = node(g, 60, 10), c = node(g, 20, 40),
                d = node(g, 50, 30), e = node(g, 30, 20), f = node(g, 30, 30), h = node(g, 80, 20);
        // a -> r points towards the root; a is the node pb.c would pick
        z[][] given = {{a, r}, {r, b}, {r, c}, {a, d}, {a, e}, {c, f}, {c, h}};
        i[] edges = new i[given.length];
        for (int k = 0; k < given.length; k++) {
            edges[k] = g.b(given[k][0], given[k][1]);
        }
        mark(g, r);
        new y_2().l(g);

        z[][] levels = {{r}, {a, b, c}, {d, e, f, h}};
        for (int l = 0; l < levels.length; l++) {
            z[] level = levels[l];
            // level is levels[l] itself, so the sort happens in place, and levels[l - 1][0] below
            // refers to an already sorted level.
            Arrays.sort(level, Comparator.comparingDouble(g::u));
            for (int k = 0; k < level.length; k++) {
                assertEquals(g.q(levels[l][0]), g.q(level[k]), 1e-9);
                if (k > 0) {
                    // The gap is the left node's u plus half its s, subtracted from the right
                    // node's u minus half its s. It must be at least 20, with 1e-9 of slack for
                    // rounding.
                    double gap = g.u(level[k]) - g.s(level[k]) / 2 - g.u(level[k - 1]) - g.s(level[k - 1]) / 2;
                    assertTrue(gap >= 20 - 1e-9);
                }
            }
            if (l > 0) {
                // Each level's q must lie strictly past the previous level's.
                assertTrue(g.q(level[0]) > g.q(levels[l - 1][0]));
            }
        }
        // The first node of each family must sit at the midpoint of its children's outermost u
        // values, as r does over a, b and c.
        z[][] families = {{r, a, b, c}, {a, d, e}, {c, f, h}};
        for (z[] fam : families) {
            double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
            for (int k = 1; k < fam.length; k++) {
                min = Math.min(min, g.u(fam[k]));
                max = Math.max(max, g.u(fam[k]));
            }
            assertEquals((min + max) / 2, g.u(fam[0]), 1e-9);
        }
        // l must leave every edge's direction as given, including a -> r, which points against the
        // tree.
        for (int k = 0; k < given.length; k++) {
            assertSame(given[k][0], edges[k].y());
            assertSame(given[k][1], edges[k].w());
        }
    }

    @Test
    public void rootIsPickedByPbWhenNoNodeIsMarked() {
        bd g = new hc();
        z p = node(g, 30, 30), t = node(g, 30, 30), u = node(g, 30, 30);
        g.b(t, p);
        g.b(t, u);
        // With nothing stored under q.jpb, t ends above p and u, and those two share a level.
        g.a(y_2.csb, y.e.gb.b());
        new y_2().l(g);
        assertTrue(g.q(t) < g.q(p));
        assertEquals(g.q(p), g.q(u), 1e-9);
    }

    @Test
    public void childrenFollowComparator() {
        for (int run = 0; run < 2; run++) {
            bd g = new hc();
            z r = node(g, 30, 30);
            z[] ch = {node(g, 30, 30), node(g, 30, 30), node(g, 30, 30)};
            double[] startX = {100, 0, 50};
            for (int k = 0; k < 3; k++) {
                g.b(r, ch[k]);
                // Gives the children x values 100, 0 and 50 before the layout, so the order by x
                // differs from the edge order.
                g.e(ch[k], startX[k], 0);
            }
            y_2 t = new y_2();
            if (run == 1) {
                t.j(null);
            }
            t.l(g);
            // the default j orders by the x the children had; without a comparator the edge order stays
            z[] expected = run == 0 ? new z[] {ch[1], ch[2], ch[0]} : ch;
            assertTrue(g.u(expected[0]) < g.u(expected[1]) && g.u(expected[1]) < g.u(expected[2]));
        }
    }

    @Test
    public void portStylesSetPortsAndReversedEdgesKeepThem() {
        for (int mode = y_2.gsb; mode <= y_2.asb; mode++) {
            bd g = new hc();
            z r = node(g, 60, 20);
            z[] ch = {node(g, 30, 10), node(g, 30, 30), node(g, 30, 20)};
            i[] edges = {g.b(r, ch[0]), g.b(ch[1], r), g.b(r, ch[2])};
            mark(g, r);
            y_2 t = new y_2();
            t.tb(mode);
            t.l(g);
            for (i e : edges) {
                // out tells which end of the edge is r. For ch[1], whose edge points into r, the
                // root port is therefore read through w(e).
                boolean out = e.y() == r;
                n rootPort = out ? g.p(e) : g.w(e), childPort = out ? g.w(e) : g.p(e);
                z c = e.e(r);
                // rank counts the children left of c, giving the slot -20 + 20 * rank: rank 0
                // gives -20 and rank 2 gives 20.
                int rank = 0;
                for (z o : ch) {
                    rank += g.u(o) < g.u(c) ? 1 : 0;
                }
                // asb: width 60 and three edges give the slots -20, 0 and 20
                assertEquals(mode == y_2.gsb ? 0 : -20 + 20 * rank, rootPort.b, 1e-9);
                // The root port's second coordinate is 10, half the root's height 20. The child
                // port's is minus half the child's height.
                assertEquals(10, rootPort.e, 1e-9);
                assertEquals(0, childPort.b, 1e-9);
                assertEquals(-g.z(c) / 2, childPort.e, 1e-9);
            }
        }
    }

    @Test
    public void routingStyleBendsEdgesOfNodesWithSeveralChildren() {
        bd g = new hc();
        z r = node(g, 30, 20), a = node(g, 30, 30), b = node(g, 30, 30), d = node(g, 30, 30);
        i ra = g.b(r, a), rb = g.b(r, b), ad = g.b(a, d);
        y_2 t = new y_2();
        t.sb(y_2.esb);
        t.l(g);
        for (i e : new i[] {ra, rb}) {
            y.b.cb bends = g.r(e);
            assertEquals(2, bends.size());
            // level 0 ends at 20, level 1 starts at 60: the bends lie at 60 - 40 / 2.5
            n first = (n) bends.get(0), second = (n) bends.get(1);
            // The first bend lies under the parent's centre and the second over the child's, both
            // at y 44.
            assertEquals(g.u(r), first.b, 1e-9);
            assertEquals(g.u(e.w()), second.b, 1e-9);
            assertEquals(44, first.e, 1e-9);
            assertEquals(44, second.e, 1e-9);
        }
        // a has the single child d, and s(ad).ic() must be 0.
        assertEquals(0, g.s(ad).ic());
    }

    @Test(expected = y.b.s.class)
    public void nonTreeIsRefused() {
        bd g = new hc();
        z a = node(g, 30, 30), b = node(g, 30, 30), c = node(g, 30, 30);
        g.b(a, b);
        g.b(b, c);
        g.b(c, a);
        y_2 t = new y_2();
        // k must report false for the cycle a -> b -> c -> a, and l must then throw y.b.s, as the
        // annotation expects.
        assertFalse(t.k(g));
        t.l(g);
    }
}
