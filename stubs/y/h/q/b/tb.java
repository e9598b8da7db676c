// Stand-in for the layered-drawing engine: the layers of a drawing, top (index 0) to bottom.
package y.h.q.b;

import java.util.ArrayList;
import java.util.List;

public class tb {
    final eb e;
    final List l = new ArrayList();

    public tb(eb data) {
        this.e = data;
    }

    public int c() {
        return l.size();
    }

    public rb c(int k) {
        return (rb) l.get(k);
    }

    /** Inserts a new empty layer of the given type at index k. */
    public rb b(byte type, int k) {
        rb layer = new rb(this, type);
        l.add(k, layer);
        return layer;
    }
}
