package y.h.n;

import orthogonal.routing.bd;
import orthogonal.routing.mc;

/**
 * Lays out a tree with its core layouter. Holds the keys under which a graph
 * registers a child comparator per node and the root marker.
 */
class q extends mc {

    /**
     * Key of the per-node comparator that orders the children of a node.
     */
    public static final Object lqb = "y.h.n.q.lqb";

    /**
     * Key of the data that marks the root node.
     */
    public static final Object jpb = "y.h.n.q.jpb";

    public boolean k(bd graph) {
        // Needs a core layouter set through c first; with none, wf() is null and this call throws
        // NullPointerException.
        return wf().k(graph);
    }

    public void l(bd graph) {
        wf().l(graph);
    }
}
