// Stand-in for the graph base library: a data map.
package y.b;

import y.base.DataMap;

public interface n extends l, DataMap {
    void b(Object key, Object value);

    void b(Object key, boolean value);

    default Object get(Object key) {
        return e(key);
    }

    default void set(Object key, Object value) {
        b(key, value);
    }
}
