// Stand-in for the layered-drawing engine: holder of the keys a candidate graph carries.
package y.h.q.b;

public class g {
    /** Provider whose value (for null) is a Map from layout key to structure node. */
    public static final String b = "y.h.q.b.g.b";
    /** Structure node to a Boolean that pins its key. */
    public static final String c_3 = "y.h.q.b.g.c_3";
}
