// Stand-in for the layered-drawing engine: one layer, an ordered list of nodes.
package y.h.q.b;

public class rb {
    private final tb e;
    private final byte f;
    final y.b.y_2 g = new y.b.y_2();

    rb(tb layers, byte type) {
        this.e = layers;
        this.f = type;
    }

    /** Index in its layers. */
    public int d() {
        return e.l.indexOf(this);
    }

    /** Type, 0 for a plain layer. */
    public byte f() {
        return f;
    }

    /** Moves node to the end of this layer, out of its old one. */
    public void b(y.b.z node) {
        tc info = e.e.b(node);
        if (info.r != null) {
            info.r.g.remove(node);
        }
        g.add(node);
        info.r = this;
    }

    /** A copy of the node order. */
    public y.b.y_2 c() {
        return new y.b.y_2(g.vf());
    }

    /** Sets the node order. */
    public void b(y.b.y_2 order) {
        g.clear();
        g.addAll(order);
    }
}
