// Stand-in for the layered-drawing engine: the layering data of a node.
package y.h.q.b;

public abstract class tc {
    /** Its layer, null while in none. */
    rb r;
    int f;
    byte b;
    final y.b.cb o = new y.b.cb();
    Object k;

    /** Index of its layer, -1 while in none. */
    public int h() {
        return r == null ? -1 : r.d();
    }

    /** Position in its layer, as b.i last wrote it. */
    public int f() {
        return f;
    }

    /** Kind of node. */
    public byte b() {
        return b;
    }

    /** First cell of its same-layer edges, null when none. */
    public y.b.m o() {
        return o.mf();
    }

    /** Group object, null when none. */
    public Object k() {
        return k;
    }
}
