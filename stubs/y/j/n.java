// Stand-in for the graph base library: a point.
package y.j;

public class n {
    public final double b;
    public final double e;

    public n(double x, double y) {
        this.b = x;
        this.e = y;
    }

    public double b() {
        return b;
    }
}
