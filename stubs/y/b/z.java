// Stand-in for the graph base library: a node.
package y.b;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps a node's out-edges and in-edges in two array lists; each cursor it returns is built over
 * an array snapshot, with out-edges ahead of in-edges where both appear.
 */
public class z implements y.base.Node {
    final List out = new ArrayList();
    final List in = new ArrayList();
    int index;
    final e graph;

    z(e graph) {
        this.graph = graph;
    }

    /** Successors, in the order of the out-edges. */
    public f e() {
        Object[] nodes = new Object[out.size()];
        for (int k = 0; k < nodes.length; k++) {
            nodes[k] = ((i) out.get(k)).target;
        }
        return new cb.a(nodes);
    }

    public ab h() {
        return new cb.a(out.toArray());
    }

    /** Out-edges, then in-edges. */
    public ab j() {
        return new cb.a(edges().toArray());
    }

    public f k() {
        List edges = edges();
        Object[] nodes = new Object[edges.size()];
        for (int k = 0; k < nodes.length; k++) {
            nodes[k] = ((i) edges.get(k)).e(this);
        }
        return new cb.a(nodes);
    }

    private List edges() {
        List edges = new ArrayList(out);
        edges.addAll(in);
        return edges;
    }

    public int d() {
        return out.size();
    }

    public int n() {
        return out.size() + in.size();
    }

    public i l() {
        return out.isEmpty() ? null : (i) out.get(0);
    }

    public i q() {
        return in.isEmpty() ? null : (i) in.get(0);
    }

    public int s() {
        return index;
    }

    public e i() {
        return graph;
    }

    public y.base.Graph getGraph() {
        return graph;
    }

    /** Sorts the out-edges; the comparator gets edges. */
    public void b(Comparator c) {
        out.sort(c);
    }
}
