// Stand-in for the layered-drawing engine: a computed route, holding its block.
package y.h;

public class r_2 {
    private final b_2 td;

    public r_2(b_2 block) {
        this.td = block;
    }

    public b_2 td() {
        return td;
    }
}
