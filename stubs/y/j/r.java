// Stand-in for the graph base library: box helpers.
package y.j;

import java.awt.geom.Rectangle2D;

public class r {

    /** Sets dest to the union of a and b; a box of negative width or height is empty. */
    public static void b(Rectangle2D.Double a, Rectangle2D.Double b, Rectangle2D.Double dest) {
        if (a.width < 0 || a.height < 0) {
            dest.setRect(b);
        } else if (!(b.width < 0 || b.height < 0)) {
            Rectangle2D.union(a, b, dest);
        } else {
            dest.setRect(a);
        }
    }
}
