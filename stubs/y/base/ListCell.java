// Stand-in for the graph base library: a list cell under its readable name.
package y.base;

public interface ListCell {
    Object getValue();

    ListCell next();

    ListCell previous();
}
