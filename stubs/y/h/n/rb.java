// Stand-in for the box the sizing context hands to a node sizer: a mutable rectangle.
package y.h.n;

public class rb {
    private double x;
    private double y;
    private double width;
    private double height;

    public rb(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double d() {
        return x;
    }

    public double b() {
        return y;
    }

    public double c() {
        return width;
    }

    public double e() {
        return height;
    }

    /** Moves the upper left corner. */
    public void b(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Sets the size; the upper left corner stays. */
    public void c(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
