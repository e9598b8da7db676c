package orthogonal.routing;

import y.h.n.s;

/**
 * Base of layouters that check a graph with bb and lay it out with ab.
 */
public abstract class zc implements s {

    public boolean k(bd graph) {
        // l never calls bb; a caller that needs the check calls k first.
        return bb(graph);
    }

    public void l(bd graph) {
        ab(graph);
    }

    /**
     * Returns whether the given graph can be laid out.
     */
    public abstract boolean bb(bd graph);

    /**
     * Lays out the given graph.
     */
    public abstract void ab(bd graph);
}
