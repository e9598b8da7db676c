// Stand-in for the graph base library: a cell of a doubly linked list.
package y.b;

import y.base.ListCell;

public class m implements ListCell {
    Object value;
    m prev;
    m next;
    cb list;

    m(Object value) {
        this.value = value;
    }

    public Object b() {
        return value;
    }

    public m d() {
        return next;
    }

    public Object getValue() {
        return value;
    }

    public m next() {
        return next;
    }

    public m previous() {
        return prev;
    }
}
