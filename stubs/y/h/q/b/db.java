// Stand-in for the layered-drawing engine: the path router, answering from a data provider.
package y.h.q.b;

import y.h.r_2;

public class db {
    /** Edge to its routes (an r_2[]). */
    public static final String d = "y.h.q.b.db.d";

    public static db c(y.b.e graph) {
        return new db();
    }

    /** The routes held for edge under d, null when none. */
    public r_2[] b(y.b.e graph, y.b.i edge, boolean strict) {
        y.b.l routes = graph.c(d);
        return routes == null ? null : (r_2[]) routes.e(edge);
    }
}
