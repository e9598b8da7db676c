// Stand-in for the layered-drawing engine: a link to a partner key, of some kind.
package y.h.q.b;

public class xb extends qc {
    private final Object e;
    private final int d;

    public xb(Object partnerKey, int kind) {
        this.e = partnerKey;
        this.d = kind;
    }

    public Object e() {
        return e;
    }

    /** 0: beside the partner; nonzero: not; 2 and -2 also pin the first and last layer. */
    public int d() {
        return d;
    }
}
