// Stand-in for the layered-drawing engine: holder of a node's layer preference.
package y.h.q.b;

public class q {

    public static class _b {
        public int i;

        public _b(int i) {
            this.i = i;
        }
    }
}
