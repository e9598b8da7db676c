// Stand-in for the graph base library: the doubly linked list under its readable name.
package y.base;

import java.util.Collection;

import y.b.cb;
import y.b.m;

public class LinkedList extends cb {

    public LinkedList() {
    }

    public LinkedList(Collection c) {
        super(c);
    }

    public ListCell firstCell() {
        return mf();
    }

    public ListCell lastCell() {
        return if__2();
    }

    public ListCell appendCell(Object o) {
        return v(o);
    }

    public ListCell insertCellBefore(Object o, ListCell cell) {
        return c(o, (m) cell);
    }

    public Object removeCell(ListCell cell) {
        return b((m) cell);
    }

    public Cursor cursor() {
        return (Cursor) cf();
    }
}
