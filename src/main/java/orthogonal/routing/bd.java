package orthogonal.routing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import y.b.cb;
import y.b.i;
import y.b.m;
import y.b.z;
import y.j.n;

/**
 * A graph with a layout: a box per node and an edge layout per edge.
 */
public abstract class bd extends y.b.e {

    /**
     * Returns the box of the given node.
     */
    public abstract yb h(Object node);

    /**
     * Returns the layout of the given edge.
     */
    public abstract EdgeLayout s(i edge);

    /** Returns the box of the given node. */
    public yb y(z node) {
        return h(node);
    }

    /** Returns the width of the given node. */
    public double s(z node) {
        return y(node).width;
    }

    /** Returns the height of the given node. */
    public double z(z node) {
        return y(node).height;
    }

    /** Returns the x coordinate of the centre of the given node. */
    public double u(z node) {
        yb box = y(node);
        // A box at x 80 of width 40 has its centre at x 100.
        return box.x + box.width / 2;
    }

    /** Returns the y coordinate of the centre of the given node. */
    public double q(z node) {
        yb box = y(node);
        return box.y + box.height / 2;
    }

    /** Moves the given node so that its centre lies at (x, y). */
    public void e(z node, double x, double y) {
        yb box = y(node);
        // A 40 by 30 box centred at (100, 50) gets its corner at (80, 35).
        box.b(x - box.width / 2, y - box.height / 2);
    }

    /** Sets the size of the given node; its upper left corner stays. */
    public void b(z node, y.j.j size) {
        y(node).c(size.gh, size.hh);
    }

    /** Returns a copy of the list of bends of the given edge, as y.j.n points. */
    public cb r(i edge) {
        return new cb(s(edge).bends);
    }

    /** Sets the bends of the given edge to a copy of the given list of y.j.n points. */
    public void b(i edge, cb points) {
        s(edge).bends = new cb(points);
    }

    /** Returns the offset of the source port from the centre of the source node. */
    public n p(i edge) {
        return s(edge).sourcePort;
    }

    /** Returns the offset of the target port from the centre of the target node. */
    public n w(i edge) {
        return s(edge).targetPort;
    }

    /** Sets the offset of the source port from the centre of the source node. */
    public void b(i edge, n offset) {
        s(edge).sourcePort = offset;
    }

    /** Sets the offset of the target port from the centre of the target node. */
    public void d(i edge, n offset) {
        s(edge).targetPort = offset;
    }

    /** Returns the absolute source point of the given edge. */
    public n u(i edge) {
        n p = s(edge).sourcePort;
        // Source centre plus offset: a node centred at (100, 50) with offset (20, 0) gives (120,
        // 50).
        return new n(u(edge.y()) + p.b, q(edge.y()) + p.e);
    }

    /** Returns the absolute target point of the given edge. */
    public n q(i edge) {
        n p = s(edge).targetPort;
        return new n(u(edge.w()) + p.b, q(edge.w()) + p.e);
    }

    /** Returns the whole path of the given edge: source point, bends, target point. */
    public cb n(i edge) {
        cb path = r(edge);
        // The source point goes before the first bend and the target point after the last, so an
        // edge without bends gives two points.
        path.s(u(edge));
        path.v(q(edge));
        return path;
    }

    /**
     * Returns the smallest rectangle that encloses all node boxes and bends;
     * (0, 0, -1, -1) when there is neither.
     */
    public Rectangle jb() {
        // Stays null until the first box or bend, which seeds the bounds; starting from an empty
        // rectangle at (0, 0) would pull the origin in.
        Rectangle2D.Double bounds = null;
        for (y.b.f nc = n(); nc.d(); nc.c()) {
            yb box = y(nc.j());
            Rectangle2D.Double r = new Rectangle2D.Double(box.x, box.y, box.width, box.height);
            if (bounds == null) {
                bounds = r;
            } else {
                bounds.add(r);
            }
        }
        for (y.b.ab ec = f(); ec.d(); ec.c()) {
            for (m it = s(ec.l()).bends.mf(); it != null; it = it.d()) {
                n p = (n) it.b();
                if (bounds == null) {
                    // A lone bend gives a zero-size rectangle at its point.
                    bounds = new Rectangle2D.Double(p.b, p.e, 0, 0);
                } else {
                    bounds.add(p.b, p.e);
                }
            }
        }
        // getBounds rounds outward to whole numbers: x from 0.5 to 10.2 gives x 0 and width 11.
        // Width -1 marks the empty result.
        return bounds == null ? new Rectangle(0, 0, -1, -1) : bounds.getBounds();
    }
}
