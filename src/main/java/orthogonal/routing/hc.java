package orthogonal.routing;

import java.util.HashMap;
import java.util.Map;

import y.b.i;

/**
 * A layout graph that keeps its node boxes and edge layouts in maps. A node
 * starts as a 30 by 30 box at (0, 0), an edge without bends and with both
 * ports at the node centres.
 */
public class hc extends bd {

    private final Map boxes = new HashMap();
    private final Map edgeLayouts = new HashMap();

    public yb h(Object node) {
        // Any object gets a box on its first lookup, whether or not it is in the graph, and the
        // map keeps it.
        yb box = (yb) boxes.get(node);
        if (box == null) {
            box = new yb();
            boxes.put(node, box);
        }
        return box;
    }

    public EdgeLayout s(i edge) {
        // As for boxes, an edge layout is created and kept on the first lookup.
        EdgeLayout layout = (EdgeLayout) edgeLayouts.get(edge);
        if (layout == null) {
            layout = new EdgeLayout();
            edgeLayouts.put(edge, layout);
        }
        return layout;
    }
}
