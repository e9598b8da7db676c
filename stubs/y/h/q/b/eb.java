// Stand-in for the layered-drawing engine: layering data per node and per edge.
package y.h.q.b;

import java.util.HashMap;
import java.util.Map;

public class eb {
    private final Map nodes = new HashMap();
    private final Map edges = new HashMap();

    /** The node's data, made empty (an oc) on first request. */
    public tc b(y.b.z node) {
        tc info = (tc) nodes.get(node);
        if (info == null) {
            info = new oc();
            nodes.put(node, info);
        }
        return info;
    }

    /** The edge's data, made empty on first request. */
    public nd b(y.b.i edge) {
        nd info = (nd) edges.get(edge);
        if (info == null) {
            info = new nd();
            edges.put(edge, info);
        }
        return info;
    }
}
