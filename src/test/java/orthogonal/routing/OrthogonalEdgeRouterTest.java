/*
 * Tests OrthogonalEdgeRouter as the assertions show it: a wide row of node groups is cut into
 * channels placed one beyond another, below or, when transposed, to the right. Setters control
 * stacking, compacting, target width, aspect ratio, gap and edge spacing. The groups helper builds
 * the graph, and snapshot turns every node box and edge path into text so a run can be checked for
 * changing nothing. The inside helper checks that path ends fall within the end nodes' boxes. Each
 * test rebuilds g through groups or new hc() before calling l.
 */
package orthogonal.routing;

import static org.junit.Assert.*;

import org.junit.Test;

import y.b.i;
import y.b.z;
import y.j.n;

public class OrthogonalEdgeRouterTest {
    /**
     * These fields are replaced by every call to groups, so the top and bot arrays always belong
     * to the current g.
     */
    private hc g;
    private z[] top;
    private z[] bot;

    /** count groups 200 apart: a top node above a bottom node with an edge down, and an edge from each bottom to the next top. */
    private void groups(int count, boolean transposed) {
        g = new hc();
        top = new z[count];
        bot = new z[count];
        for (int k = 0; k < count; k++) {
            top[k] = node(k * 200, 0, transposed);
            bot[k] = node(k * 200, 70, transposed);
            g.b(top[k], bot[k]);
            // Edges from bot[k - 1] to top[k] chain the groups together, so the graph stays
            // connected across every cut.
            if (k > 0) {
                g.b(bot[k - 1], top[k]);
            }
        }
    }

    private z node(double x, double y, boolean transposed) {
        z v = g.h();
        // When transposed is set, the two coordinates are swapped, so node(200, 70, true) passes
        // (70, 200).
        g.y(v).b(transposed ? y : x, transposed ? x : y);
        return v;
    }

    /**
     * Every call makes a new router, so no setting carries over from one run to the next.
     */
    private static OrthogonalEdgeRouter router(boolean stacked, boolean compact, double width) {
        OrthogonalEdgeRouter r = new OrthogonalEdgeRouter();
        r.setStacked(stacked);
        r.setCompact(compact);
        r.setTargetWidth(width);
        return r;
    }

    /**
     * Records d, b, c and e of every node's yb, then every edge's points, in cursor order. Two
     * equal strings mean the run left all of these values as they were.
     */
    private String snapshot() {
        StringBuilder s = new StringBuilder();
        for (y.b.f c = g.n(); c.d(); c.c()) {
            yb b = g.y(c.j());
            s.append(b.d()).append(',').append(b.b()).append(',').append(b.c()).append(',').append(b.e()).append(';');
        }
        for (y.b.ab c = g.f(); c.d(); c.c()) {
            for (Object p : g.n(c.l())) {
                s.append(((n) p).b).append(',').append(((n) p).e).append(' ');
            }
        }
        return s.toString();
    }

    /**
     * The check is inclusive on all four sides, so a point exactly on the border counts as inside.
     */
    private static boolean inside(yb b, n p) {
        return p.b >= b.d() && p.b <= b.d() + b.c() && p.e >= b.b() && p.e <= b.b() + b.e();
    }

    @Test
    public void cutsThreeGroupsIntoChannelsInEveryMode() {
        // Mode 0 is stacked, mode 1 is unstacked, mode 2 is stacked and compact, and mode 3 is
        // stacked and transposed. Every mode uses target width 150.
        for (int mode = 0; mode < 4; mode++) {
            boolean transposed = mode == 3;
            groups(3, transposed);
            OrthogonalEdgeRouter r = router(mode != 1, mode == 2, 150);
            r.setTransposed(transposed);
            r.l(g);
            // the last group lies beyond the first across the cut: below it, or right of it when transposed
            yb first = g.y(bot[0]);
            yb last0 = g.y(top[2]);
            yb last1 = g.y(bot[2]);
            // Uncut, the three groups span 430 across: x runs from 0 to 400 plus the node width
            // 30. An extent below 430 therefore shows that a cut happened, and the +10 requires at
            // least 10 between channels.
            if (transposed) {
                assertTrue(Math.min(last0.d(), last1.d()) >= first.d() + first.c() + 10);
                assertTrue(g.jb().height < 430);
            } else {
                assertTrue(Math.min(last0.b(), last1.b()) >= first.b() + first.e() + 10);
                assertTrue(g.jb().width < 430);
            }
            for (y.b.ab c = g.f(); c.d(); c.c()) {
                i e = c.l();
                java.util.List path = g.n(e);
                assertTrue(inside(g.y(e.y()), (n) path.get(0)));
                assertTrue(inside(g.y(e.w()), (n) path.get(path.size() - 1)));
            }
            for (y.b.f c = g.n(); c.d(); c.c()) {
                // The router must not resize nodes: s and z both stay 30 for every node.
                assertEquals(30, g.s(c.j()), 0);
                assertEquals(30, g.z(c.j()), 0);
            }
        }
    }

    @Test
    public void leavesOneBlockOrALayoutWithinTheRatioAsItWas() {
        // one block: overlapping nodes in a row, an edge with a bend on the straight line
        g = new hc();
        z a = g.h();
        z prev = a;
        for (int k = 1; k < 9; k++) {
            z v = g.h();
            g.y(v).b(k * 20, 0);
            g.b(prev, v);
            prev = v;
        }
        i e = g.b(a, prev);
        y.b.cb bends = new y.b.cb();
        bends.add(new n(100, 15));
        g.b(e, bends);
        String before = snapshot();
        // The bend at (100, 15) lies on the straight line between the centres (15, 15) and (175,
        // 15), yet the snapshot must match, so the router leaves it in place.
        router(true, false, 500).l(g);
        assertEquals(before, snapshot());

        groups(3, false);
        before = snapshot();
        OrthogonalEdgeRouter r = router(true, false, 500);
        // The uncut row is 430 by 100, where 100 is the bot offset 70 plus the height 30. That
        // gives a ratio of 4.3, which is within 10, so l changes nothing.
        r.setAspectRatio(10);
        r.l(g);
        assertEquals(before, snapshot());
        // compact with a target width that holds all: one channel, nothing moves
        router(true, true, 1000).l(g);
        assertEquals(before, snapshot());
    }

    @Test
    public void compactCutsAtTheTargetWidthEvenWithinTheRatio() {
        groups(3, false);
        // Width 100 holds one 30-wide group but not two that start 200 apart, so compact mode cuts
        // after every group even though ratio 10 would allow the whole row.
        OrthogonalEdgeRouter r = router(false, true, 100);
        r.setAspectRatio(10);
        r.l(g);
        assertTrue(g.y(top[1]).b() > g.y(bot[0]).b());
        assertTrue(g.y(top[2]).b() > g.y(bot[1]).b());
    }

    @Test
    public void aspectRatioChoosesTheChannelWidth() {
        groups(3, false);
        router(true, false, 500).l(g);
        // ratio 1: groups 0 and 1 share the first channel
        assertEquals(g.y(top[0]).b(), g.y(top[1]).b(), 0);
        assertTrue(g.y(top[2]).b() > g.y(bot[0]).b());

        groups(3, false);
        OrthogonalEdgeRouter r = router(true, false, 500);
        // Ratio 0.05 asks for a much taller than wide result, so each group must end up below the
        // previous one.
        r.setAspectRatio(0.05);
        r.l(g);
        assertTrue(g.y(bot[1]).b() > g.y(bot[0]).b());
        assertTrue(g.y(bot[2]).b() > g.y(bot[1]).b());
    }

    @Test
    public void stackingTurnsEverySecondChannelWithItsPorts() {
        // Width 180 holds one group but not two, so each group gets its own channel. With
        // stacking, only the second channel is turned: bot[1] ends above top[1], and the offset
        // (0, 15) given to top[1].l() reads back as -15.
        for (int stacked = 0; stacked < 2; stacked++) {
            groups(3, false);
            i down = top[1].l();
            g.b(down, new n(0, 15));
            router(stacked == 1, true, 180).l(g);
            boolean turned = g.y(bot[1]).b() < g.y(top[1]).b();
            assertEquals(stacked == 1, turned);
            assertEquals(stacked == 1 ? -15 : 15, g.p(down).e, 0);
            assertTrue(g.y(top[0]).b() < g.y(bot[0]).b());
            assertTrue(g.y(top[2]).b() < g.y(bot[2]).b());
        }
    }

    @Test
    public void gapAndSpacingSetTheRowDistanceAndTheLanes() {
        groups(2, false);
        i low = g.b(bot[0], bot[1]);
        i high = top[1].q();
        OrthogonalEdgeRouter r = router(true, true, 180);
        r.setMinimumGap(25);
        r.setEdgeSpacing(12);
        r.l(g);
        // the turned second channel starts one gap below the first
        assertEquals(100 + 25, Math.min(g.y(top[1]).b(), g.y(bot[1]).b()), 0);
        // both edges detour around the right side in two lanes, one spacing apart, at least a gap away
        double[] lanes = {maxBendX(low), maxBendX(high)};
        java.util.Arrays.sort(lanes);
        // The first channel's nodes end at x 30 (x 0, width 30), so the inner lane must lie at
        // least the gap 25 beyond that, and the two lanes exactly the spacing 12 apart.
        assertTrue(lanes[0] >= 30 + 25);
        assertEquals(12, lanes[1] - lanes[0], 0);
    }

    /**
     * Returns the largest b over g.r(e). With no points it returns -Double.MAX_VALUE, which fails
     * the lane checks.
     */
    private double maxBendX(i e) {
        double max = -Double.MAX_VALUE;
        for (Object p : g.r(e)) {
            max = Math.max(max, ((n) p).b);
        }
        return max;
    }

    @Test
    public void anEdgeCrossingTheCutStretchesTheChannelAlikeInEitherDirection() {
        double[] lowest = new double[2];
        // Only the direction of the edge between low and right differs between the two passes.
        // Width 600 cannot hold x 0 and x 1000 in one channel.
        for (int reversed = 0; reversed < 2; reversed++) {
            g = new hc();
            z low = node(0, 400, false);
            z left = node(0, 0, false);
            z right = node(1000, 0, false);
            g.b(low, left);
            if (reversed == 0) {
                g.b(low, right);
            } else {
                g.b(right, low);
            }
            router(true, true, 600).l(g);
            lowest[reversed] = g.y(right).b();
        }
        // right's resulting b must be the same whichever way its edge points.
        assertEquals(lowest[0], lowest[1], 0);
    }

    @Test
    public void rejectsNegativeSpacingOrGapAndANonPositiveRatio() {
        // Zero is accepted for spacing and gap, so those bounds are inclusive at 0, while the
        // ratio must be strictly positive. fail() throws an AssertionError, which the catch does
        // not swallow, so a setter that does not throw ends the test.
        OrthogonalEdgeRouter r = new OrthogonalEdgeRouter();
        r.setEdgeSpacing(0);
        r.setMinimumGap(0);
        for (Runnable bad : new Runnable[] {() -> r.setEdgeSpacing(-1), () -> r.setMinimumGap(-1),
                () -> r.setAspectRatio(0), () -> r.setAspectRatio(-2)}) {
            try {
                bad.run();
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
