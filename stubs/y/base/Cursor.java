// Stand-in for the graph base library: a cursor under its readable name.
package y.base;

public interface Cursor {
    boolean ok();

    Object current();

    void next();
}
