// Stand-in for the layered-drawing engine: the side of a node an edge end must use.
package y.h;

public class pb {
    /** 0: any side; 1, 2, 3, 4: the side that cw(), bw(), ew(), dw() report. */
    private final byte b;

    public pb(byte side) {
        this.b = side;
    }

    public boolean hw() {
        return b == 0;
    }

    public boolean cw() {
        return b == 1;
    }

    public boolean bw() {
        return b == 2;
    }

    public boolean ew() {
        return b == 3;
    }

    public boolean dw() {
        return b == 4;
    }
}
