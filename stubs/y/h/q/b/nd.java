// Stand-in for the layered-drawing engine: the layering data of an edge (port sides, constraints).
package y.h.q.b;

import y.h.pb;

public class nd {
    private pb n;
    private pb e;
    private Object m;
    private Object j;
    private Object t;
    private Object c;

    /** Sides at the source and at the target, null: none. */
    public void b(pb source, pb target) {
        n = source;
        e = target;
    }

    /** Further constraints, null: none. */
    public void b(Object m, Object j, Object t, Object c) {
        this.m = m;
        this.j = j;
        this.t = t;
        this.c = c;
    }

    public pb n() {
        return n;
    }

    public pb e() {
        return e;
    }

    public Object m() {
        return m;
    }

    public Object j() {
        return j;
    }

    public Object t() {
        return t;
    }

    public Object c() {
        return c;
    }
}
