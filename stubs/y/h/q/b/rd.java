// Stand-in for the layered-drawing engine: the router of edges that point upwards.
package y.h.q.b;

public class rd {

    /** Reverses edge when its source lies on a higher layer index than its target. */
    public void b(y.b.e graph, eb data, y.b.i edge) {
        if (data.b(edge.y()).h() > data.b(edge.w()).h()) {
            graph.f(edge);
        }
    }
}
