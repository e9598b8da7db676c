// Stand-in for the graph base library: a graph under its readable name.
package y.base;

public interface Graph {
    /** The data provider registered under key, or null. */
    Object getData(Object key);
}
