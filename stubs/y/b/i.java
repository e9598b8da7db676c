// Stand-in for the graph base library: a directed edge.
package y.b;

public class i {
    z source;
    z target;
    int index;
    final e graph;

    i(e graph, z source, z target) {
        this.graph = graph;
        this.source = source;
        this.target = target;
    }

    public z y() {
        return source;
    }

    public z w() {
        return target;
    }

    /** The next out-edge of the source, or null. */
    public i x() {
        return after(source.out);
    }

    /** The next in-edge of the target, or null. */
    public i u() {
        return after(target.in);
    }

    private i after(java.util.List edges) {
        int k = edges.indexOf(this);
        return k >= 0 && k + 1 < edges.size() ? (i) edges.get(k + 1) : null;
    }

    public int db() {
        return index;
    }

    public e cb() {
        return graph;
    }

    /** The node at the other end from node. */
    public z e(z node) {
        return node == source ? target : source;
    }
}
