// Stand-in for the layered-drawing engine: the listener told of each edge whose node was placed.
package y.h.q.b;

public interface td {
    void b(orthogonal.routing.bd graph, y.b.i edge);
}
