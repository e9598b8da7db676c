// Stand-in for the graph base library: hides nodes with their edges and brings them back.
package y.e;

import java.util.ArrayList;
import java.util.List;

import y.b.ab;
import y.b.e;
import y.b.h;
import y.b.i;
import y.b.y_2;

public class z {
    private final e graph;
    private final List hiddenEdges = new ArrayList();

    public z(e graph) {
        this.graph = graph;
    }

    /** Hides the nodes with their edges. */
    public void b(y_2 nodes) {
        for (h c = nodes.cf(); c.d(); c.c()) {
            c((y.b.z) c.e());
        }
    }

    /** Hides node with its edges. */
    public void c(y.b.z node) {
        if (graph.l(node)) {
            for (ab c = node.j(); c.d(); c.c()) {
                hiddenEdges.add(c.l());
            }
            graph.k(node);
        }
    }

    /** Brings node back, with its edges to visible nodes when withEdges; a visible node stays. */
    public void b(y.b.z node, boolean withEdges) {
        if (graph.l(node)) {
            return;
        }
        graph.m(node);
        if (withEdges) {
            for (int k = 0; k < hiddenEdges.size(); k++) {
                i edge = (i) hiddenEdges.get(k);
                if ((edge.y() == node || edge.w() == node) && graph.l(edge.e(node))) {
                    graph.m(edge);
                    hiddenEdges.remove(k--);
                }
            }
        }
    }

    public void b(y_2 nodes, boolean withEdges) {
        for (h c = nodes.cf(); c.d(); c.c()) {
            b((y.b.z) c.e(), withEdges);
        }
    }
}
