// Stand-in for the graph base library: a rectangle given by its corner and size.
package y.geom;

import java.awt.geom.Rectangle2D;

public class Rectangle extends Rectangle2D.Double {

    public Rectangle(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
