// Stand-in for the graph base library: a size.
package y.j;

public class j {
    public final double gh;
    public final double hh;

    public j(double width, double height) {
        this.gh = width;
        this.hh = height;
    }
}
