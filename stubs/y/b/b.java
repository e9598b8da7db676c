// Stand-in for the graph base library: a list of edges.
package y.b;

public class b extends cb {

    /** Removes and returns the first edge. */
    public i pf() {
        return (i) df();
    }

    public ab sf() {
        return (ab) cf();
    }
}
