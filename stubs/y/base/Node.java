// Stand-in for the graph base library: a node under its readable name.
package y.base;

public interface Node {
    Graph getGraph();
}
