/*
 * Tests xb.b, which the assertions show sizing a parent node from the tree of its children. The
 * result goes into the given bounds, inner and region boxes and into the gb context's gh and hh. A
 * size stored in the context wins over the graph's own size. Child order comes from a comparator
 * stored for the node under q.lqb, and otherwise from the comparator given to gb.
 */
package y.h.n;

import static org.junit.Assert.*;

import java.util.Comparator;

import orthogonal.routing.bd;
import orthogonal.routing.hc;
import org.junit.Test;
import y.b.i;
import y.b.z;

public class xbTest {

    /**
     * Compares d, b, c and e against the expected four values with zero tolerance.
     */
    private static void assertBox(rb box, double x, double y, double w, double h) {
        assertArrayEquals(new double[] {x, y, w, h}, new double[] {box.d(), box.b(), box.c(), box.e()}, 0);
    }

    @Test
    public void sizesNodeFromTreeOfItsChildren() {
        bd g = new hc();
        z p = y_2Test.node(g, 40, 20);
        z[] ch = {y_2Test.node(g, 20, 10), y_2Test.node(g, 40, 99), y_2Test.node(g, 60, 20)};
        for (z c : ch) {
            g.b(p, c);
        }
        gb context = new gb(g, null, 1000);
        // a size stored for a child wins over its size in the graph
        context.b(ch[1], new y.j.j(40, 30));
        rb bounds = new rb(5, 7, 0, 0), inner = new rb(6, 8, 0, 0);
        rb[] regions = {new rb(0, 0, 0, 0)};
        // The graph height 99 of ch[1] would make the second level 99 high. The stored 30 keeps
        // that level at 30, so the height is 20 + 40 + 30 = 90.
        new xb().b(p, bounds, inner, regions, context);
        // 20 + 40 + 60 wide with two gaps of 20; levels 20 and 30 high, 40 apart
        assertBox(bounds, 5, 7, 160, 90);
        // Each box keeps its own corner, (5, 7) or (6, 8), and takes the new 160 by 90 size.
        // regions[0] takes inner's corner.
        assertBox(inner, 6, 8, 160, 90);
        assertBox(regions[0], 6, 8, 160, 90);
        assertEquals(160, context.c(p).gh, 0);
        assertEquals(90, context.c(p).hh, 0);

        // With 100 instead of 1000 as the last gb argument, the width comes out 99 while the
        // height stays 90.
        context = new gb(g, null, 100);
        context.b(ch[1], new y.j.j(40, 30));
        new xb().b(p, bounds, inner, regions, context);
        assertBox(bounds, 5, 7, 99, 90);
    }

    @Test
    public void childOrderComesFromNodeComparatorElseContextDefault() {
        bd g = new hc();
        z p = y_2Test.node(g, 30, 30);
        z[] ch = {y_2Test.node(g, 30, 30), y_2Test.node(g, 30, 30), y_2Test.node(g, 30, 30)};
        for (z c : ch) {
            g.b(p, c);
        }
        // Orders edges by s() of their target nodes. Its reverse, given to gb, becomes the context
        // default.
        Comparator ascending = (e1, e2) -> ((i) e1).w().s() - ((i) e2).w().s();
        gb context = new gb(g, ascending.reversed(), 1000);
        y.b.n comparators = y.e.gb.b();
        comparators.b(ch[0], ascending);
        g.a(q.lqb, comparators);

        xb sizer = new xb();
        sizer.c(true);
        size(sizer, p, context);
        assertArrayEquals(ch, new y.b.y_2(p.e()).xf());

        sizer.c(false);
        size(sizer, p, context);
        // With c(false) and no comparator stored for p, the context's reversed order decides.
        assertArrayEquals(new z[] {ch[2], ch[1], ch[0]}, new y.b.y_2(p.e()).xf());

        comparators.b(p, ascending);
        size(sizer, p, context);
        // Once p has its own comparator under q.lqb, that comparator wins over the context default
        // even with c(false).
        assertArrayEquals(ch, new y.b.y_2(p.e()).xf());
    }

    /**
     * Runs b with empty boxes and no regions, for checks that only look at the order left on p's
     * edges.
     */
    private static void size(xb sizer, z p, gb context) {
        sizer.b(p, new rb(0, 0, 0, 0), new rb(0, 0, 0, 0), new rb[0], context);
    }
}
