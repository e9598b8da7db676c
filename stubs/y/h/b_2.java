// Stand-in for the layered-drawing engine: a block on a computed route.
package y.h;

public class b_2 {
    private final boolean zc;
    private final boolean kc;

    public b_2(boolean zc, boolean kc) {
        this.zc = zc;
        this.kc = kc;
    }

    public boolean zc() {
        return zc;
    }

    public boolean kc() {
        return kc;
    }
}
