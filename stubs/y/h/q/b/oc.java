// Stand-in for the layered-drawing engine: the layering data of a plain node.
package y.h.q.b;

public class oc extends tc {

    public void b(Object group) {
        k = group;
    }

    public void c(byte kind) {
        b = kind;
    }

    /** Adds a same-layer edge. */
    public void d(y.b.i edge) {
        o.v(edge);
    }
}
