package y.h.n;

import java.util.Comparator;

import orthogonal.routing.bd;

/**
 * Orders out-edges by the current x coordinate of the centres of their
 * targets.
 */
class j implements Comparator {

    public int compare(Object first, Object second) {
        y.b.i e1 = (y.b.i) first;
        y.b.i e2 = (y.b.i) second;
        // Both edges are read through the graph of e1, so they must belong to one bd graph.
        bd graph = (bd) e1.cb();
        // Compares current coordinates, so sorting again after nodes move can give another order.
        return y.e.y_2.b(graph.u(e1.w()), graph.u(e2.w()));
    }
}
