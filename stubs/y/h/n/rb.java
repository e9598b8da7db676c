// Stand-in for the box the sizing context hands to a node sizer: a mutable rectangle.
package y.h.n;

public class rb extends orthogonal.routing.yb {

    public rb(double x, double y, double width, double height) {
        b(x, y);
        c(width, height);
    }
}
