// Stand-in for the layered-drawing engine: a pass over the layers after nodes moved.
package y.h.q.b;

public class b {

    /** Removes the empty layers. */
    public void o(tb layers) {
        for (int k = layers.c() - 1; k >= 0; k--) {
            if (layers.c(k).g.isEmpty()) {
                layers.l.remove(k);
            }
        }
    }

    /** Writes every node's position in its layer (layer indices follow the layers by themselves). */
    public void i(tb layers) {
        for (int k = 0; k < layers.c(); k++) {
            int position = 0;
            for (y.b.f c = layers.c(k).g.vf(); c.d(); c.c()) {
                layers.e.b(c.j()).f = position++;
            }
        }
    }
}
