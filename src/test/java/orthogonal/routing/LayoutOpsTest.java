/*
 * Tests three layout steps on a two-node graph whose single edge e runs from a to b. The steps are
 * a pair of ac objects applied with bh and undone with hh, the static oc helpers, and h_2. The
 * bends helper writes the edge's points and path reads them back as text, and each test compares
 * against that text.
 */
package orthogonal.routing;

import static org.junit.Assert.*;

import org.junit.Test;

import y.b.cb;
import y.b.i;
import y.b.z;
import y.j.n;

public class LayoutOpsTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts from a fresh
     * graph and a fresh edge e.
     */
    private final hc g = new hc();
    private final z a = g.h();
    private final z b = g.h();
    private final i e = g.b(a, b);

    /**
     * Takes flat x, y pairs and turns them into n points in order. An odd-length argument fails at
     * xy[k + 1].
     */
    private void bends(double... xy) {
        cb points = new cb();
        for (int k = 0; k < xy.length; k += 2) {
            points.add(new n(xy[k], xy[k + 1]));
        }
        g.b(e, points);
    }

    /**
     * Joins each point's b and e as "b,e", separated by spaces. The trim drops the trailing space,
     * so two points read like "15.0,16.0 3.0,4.0".
     */
    private String path() {
        StringBuilder s = new StringBuilder();
        for (Object p : g.n(e)) {
            s.append(((n) p).b).append(',').append(((n) p).e).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void turnThenMirrorTransposesAndEachUndoRestores() {
        g.y(a).b(10, 20);
        g.b(b, new y.j.j(40, 60));
        g.y(b).b(100, 0);
        bends(5, 7);
        g.b(e, new n(3, 4));
        String before = path();
        ac turn = new ac((byte) 2);
        ac mirror = new ac((byte) 1);
        turn.bh(g);
        // After the turn alone, s(b) reads 60, the second value of the size (40, 60) given to b.
        assertEquals(60, g.s(b), 0);
        mirror.bh(g);
        // (x, y) became (y, x) for boxes, bends and ports
        assertEquals(0, g.y(b).d(), 0);
        assertEquals(100, g.y(b).b(), 0);
        assertEquals(40, g.z(b), 0);
        assertEquals("7.0,5.0", ((n) g.r(e).get(0)).b + "," + ((n) g.r(e).get(0)).e);
        assertEquals(4, g.p(e).b, 0);
        // The undos run in the reverse of the order in which they were applied. After them, the
        // path and a's box must match their values from before the turn.
        mirror.hh(g);
        turn.hh(g);
        assertEquals(before, path());
        assertEquals(10, g.y(a).d(), 0);
        assertEquals(20, g.y(a).b(), 0);
    }

    @Test
    public void removesAndReversesBends() {
        bends(1, 2, 3, 4);
        g.b(e, new n(1, 0));
        g.d(e, new n(0, 1));
        oc.b(g.s(e));
        // Both nodes sit at the default box with centre (15, 15). The bends come back in opposite
        // order. The start is offset by the (0, 1) given through d and the end by the (1, 0) given
        // through b, so the two offsets traded ends.
        assertEquals("15.0,16.0 3.0,4.0 1.0,2.0 16.0,15.0", path());
        // After oc.g, s(e).ic() must be 0, while w(e) keeps the (1, 0) offset that now lies at the
        // path's end.
        oc.g(g);
        assertEquals(0, g.s(e).ic());
        assertEquals(1, g.w(e).b, 0);
    }

    @Test
    public void dropsRepeatedAndStraightBendsOnly() {
        // source centre (15, 15), target centre (215, 15)
        g.y(b).b(200, 0);
        bends(15, 15, 50, 15, 50, 15, 50, 40, 80, 40, 60, 40, 100, 40, 100, 15);
        // No bend here lies between its neighbours on a straight run, because (60, 40) doubles
        // back from (80, 40). So only duplicates go: the first bend equals the source centre, and
        // (50, 15) appears twice.
        new h_2().l(g);
        // kept: the corners and the spike's tip (80, 40), which lies beyond its neighbours
        assertEquals("15.0,15.0 50.0,15.0 50.0,40.0 80.0,40.0 60.0,40.0 100.0,40.0 100.0,15.0 215.0,15.0", path());
    }
}
