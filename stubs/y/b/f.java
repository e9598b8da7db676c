// Stand-in for the graph base library: a node cursor.
package y.b;

public interface f extends h {
    z j();
}
