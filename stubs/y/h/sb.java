// Stand-in for the layered-drawing engine: holder of the key for each node's layout key.
package y.h;

public class sb {
    /** Node to its layout key. */
    public static final String ei = "y.h.sb.ei";
}
