package y.h.n;

import orthogonal.routing.bd;

/**
 * A layouter: it tells whether it can lay out a graph and lays it out.
 */
public interface s {

    /**
     * Returns whether the given graph can be laid out.
     */
    boolean k(bd graph);

    /**
     * Lays out the given graph.
     */
    void l(bd graph);
}
