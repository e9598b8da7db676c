package orthogonal.routing;

import y.b.cb;
import y.b.i;
import y.b.m;
import y.j.n;

/**
 * A transform of a whole layout (node boxes, bends and ports) with its undo.
 * Op 2 turns the layout by 90 degrees, (x, y) to (-y, x), so width and height
 * swap; op 1 mirrors it, (x, y) to (-x, y). Op 2 followed by op 1 transposes
 * (x, y) into (y, x).
 */
public class ac {

    private final byte op;

    public ac(byte op) {
        this.op = op;
    }

    /**
     * Applies the transform to the given graph.
     */
    public void bh(bd graph) {
        apply(graph, false);
    }

    /**
     * Undoes the transform on the given graph.
     */
    public void hh(bd graph) {
        apply(graph, true);
    }

    private void apply(bd graph, boolean undo) {
        for (y.b.f nc = graph.n(); nc.d(); nc.c()) {
            yb box = graph.y(nc.j());
            double x = box.x;
            double y = box.y;
            double w = box.width;
            double h = box.height;
            // Every op other than 2 mirrors. Rotating box (10, 20) of size 40 by 30 gives corner
            // (-50, 10) and size 30 by 40.
            if (op == 2 && !undo) {
                box.x = -(y + h);
                box.y = x;
                box.width = h;
                box.height = w;
            } else if (op == 2) {
                // Inverse of (-y, x), that is (x, y) to (y, -x): the box (-50, 10) of size 30 by
                // 40 returns to (10, 20) of size 40 by 30.
                box.x = y;
                box.y = -(x + w);
                box.width = h;
                box.height = w;
            } else {
                // Mirroring is its own inverse, so undo does the same; y and the size stay.
                box.x = -(x + w);
            }
        }
        for (y.b.ab ec = graph.f(); ec.d(); ec.c()) {
            i edge = ec.l();
            EdgeLayout layout = graph.s(edge);
            // Fills a new list and swaps it in instead of changing the old one.
            cb bends = new cb();
            for (m it = layout.bends.mf(); it != null; it = it.d()) {
                bends.add(map((n) it.b(), undo));
            }
            layout.bends = bends;
            layout.sourcePort = map(layout.sourcePort, undo);
            layout.targetPort = map(layout.targetPort, undo);
        }
    }

    /**
     * Maps a point or port offset; the transforms are linear, so both map alike.
     */
    private n map(n p, boolean undo) {
        if (op != 2) {
            return new n(-p.b, p.e);
        }
        // Undo maps (x, y) to (y, -x), the inverse of (-y, x).
        return undo ? new n(p.e, -p.b) : new n(-p.e, p.b);
    }
}
