// Stand-in for the sizing context that calls a node sizer (graph, default child order, maximum extent, sizes).
package y.h.n;

import java.awt.Rectangle;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import orthogonal.routing.bd;

public class gb {
    private final bd graph;
    private final Comparator comparator;
    private final int maxExtent;
    private final Map sizes = new HashMap();
    private final Map kinds = new HashMap();

    public gb(bd graph, Comparator comparator, int maxExtent) {
        this.graph = graph;
        this.comparator = comparator;
        this.maxExtent = maxExtent;
    }

    /** The layout graph. */
    public bd h() {
        return graph;
    }

    /** The default child comparator, or null. */
    public Comparator b() {
        return comparator;
    }

    /** The maximum extent of a side of the node. */
    public int l(y.b.z node) {
        return maxExtent;
    }

    /** The size of the node in the graph. */
    public y.j.j h(y.b.z node) {
        return new y.j.j(graph.s(node), graph.z(node));
    }

    /** Stores a computed size for the node. */
    public void b(y.b.z node, y.j.j size) {
        sizes.put(node, size);
    }

    /** The size stored by b(z, j), or null. */
    public y.j.j c(y.b.z node) {
        return (y.j.j) sizes.get(node);
    }

    /** Stores the kind of the node. */
    public void b(y.b.z node, int kind) {
        kinds.put(node, Integer.valueOf(kind));
    }

    public y.j.j b(y.j.j size) {
        return new y.j.j(size.gh, size.hh);
    }

    public y.j.j b(Rectangle r) {
        return new y.j.j(r.width, r.height);
    }
}
