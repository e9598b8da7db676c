// Stand-in for the graph base library: a cursor.
package y.b;

public interface h {
    /** true while the cursor points at an element. */
    boolean d();

    /** The current element. */
    Object e();

    /** Moves to the next element. */
    void c();
}
