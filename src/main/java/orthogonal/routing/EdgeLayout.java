package orthogonal.routing;

import y.b.cb;
import y.j.n;

/**
 * The layout of an edge: its bends and the offsets of its source and target
 * ports from the centres of their nodes.
 */
public class EdgeLayout {
    /** the bends in path order, as y.j.n points */
    cb bends = new cb();
    /**
     * Offsets from the node centres, so (0, 0) puts both ends at the centres.
     */
    n sourcePort = new n(0, 0);
    n targetPort = new n(0, 0);

    /**
     * Returns the number of bends.
     */
    public int ic() {
        return bends.size();
    }
}
