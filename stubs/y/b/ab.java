// Stand-in for the graph base library: an edge cursor.
package y.b;

public interface ab extends h {
    i l();
}
