package orthogonal.routing;

/**
 * The box of a node: its upper left corner and its size.
 */
public class yb {
    /**
     * Package-private, so ac and bd write the fields directly instead of going through b and c.
     */
    double x;
    double y;
    /**
     * Without a size set, a node is 30 by 30 at (0, 0).
     */
    double width = 30;
    double height = 30;

    /** Returns the x coordinate of the upper left corner. */
    public double d() {
        return x;
    }

    /** Returns the y coordinate of the upper left corner. */
    public double b() {
        return y;
    }

    /** Returns the width. */
    public double c() {
        return width;
    }

    /** Returns the height. */
    public double e() {
        return height;
    }

    /** Moves the upper left corner to the given point. */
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
