// Stand-in for the graph base library: factories for hashed maps.
package y.e;

import java.util.HashMap;
import java.util.Map;

import y.b.z;

public class gb {

    /** A new node map backed by a hash map. */
    public static y.b.j d() {
        return new a();
    }

    /** A new data map backed by a hash map. */
    public static y.b.n b() {
        return new a();
    }

    static class a implements y.b.j, y.b.n {
        private final Map values = new HashMap();

        public boolean c(Object o) {
            return Boolean.TRUE.equals(values.get(o));
        }

        public int d(Object o) {
            Object value = values.get(o);
            return value == null ? 0 : ((Number) value).intValue();
        }

        public Object e(Object o) {
            return values.get(o);
        }

        public void b(Object key, Object value) {
            values.put(key, value);
        }

        public void b(Object key, boolean value) {
            values.put(key, value);
        }

        public void b(z node, Object value) {
            values.put(node, value);
        }

        public void b(z node, int value) {
            values.put(node, value);
        }

        public void b(z node, boolean value) {
            values.put(node, value);
        }

        public int b(z node) {
            return d(node);
        }
    }
}
