// Stand-in for the graph base library: a data map under its readable name.
package y.base;

public interface DataMap {
    Object get(Object key);

    void set(Object key, Object value);
}
