// Stand-in for the graph base library: a doubly linked list of cells.
package y.b;

import java.util.AbstractSequentialList;
import java.util.Collection;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class cb extends AbstractSequentialList {
    private m first;
    private m last;
    private int size;

    public cb() {
    }

    public cb(Collection c) {
        addAll(c);
    }

    public int size() {
        return size;
    }

    public m mf() {
        return first;
    }

    public m if__2() {
        return last;
    }

    public Object hf() {
        return first == null ? null : first.value;
    }

    public Object lf() {
        return hf();
    }

    /** Removes and returns the first value. */
    public Object df() {
        return b(first);
    }

    /** Adds at the front. */
    public m s(Object o) {
        return link(o, null, first);
    }

    public m t(Object o) {
        return s(o);
    }

    /** Adds at the end. */
    public m v(Object o) {
        return link(o, last, null);
    }

    /** Inserts before cell. */
    public m c(Object o, m cell) {
        return link(o, cell.prev, cell);
    }

    /** Inserts after cell. */
    public m b(Object o, m cell) {
        return link(o, cell, cell.next);
    }

    /** Removes cell and returns its value. */
    public Object b(m cell) {
        if (cell == null || cell.list != this) {
            throw new NoSuchElementException();
        }
        if (cell.prev == null) {
            first = cell.next;
        } else {
            cell.prev.next = cell.next;
        }
        if (cell.next == null) {
            last = cell.prev;
        } else {
            cell.next.prev = cell.prev;
        }
        cell.prev = cell.next = null;
        cell.list = null;
        size--;
        modCount++;
        return cell.value;
    }

    /** A cursor over a snapshot of the values. */
    public h cf() {
        return new a(toArray());
    }

    private m link(Object o, m prev, m next) {
        m cell = new m(o);
        cell.list = this;
        cell.prev = prev;
        cell.next = next;
        if (prev == null) {
            first = cell;
        } else {
            prev.next = cell;
        }
        if (next == null) {
            last = cell;
        } else {
            next.prev = cell;
        }
        size++;
        modCount++;
        return cell;
    }

    public ListIterator listIterator(int index) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        m at = first;
        for (int k = 0; k < index; k++) {
            at = at.next;
        }
        final m start = at;
        final int startIndex = index;
        return new ListIterator() {
            m nextCell = start;
            m lastReturned;
            int nextIndex = startIndex;

            public boolean hasNext() {
                return nextCell != null;
            }

            public Object next() {
                if (nextCell == null) {
                    throw new NoSuchElementException();
                }
                lastReturned = nextCell;
                nextCell = nextCell.next;
                nextIndex++;
                return lastReturned.value;
            }

            public boolean hasPrevious() {
                return nextIndex > 0;
            }

            public Object previous() {
                if (nextIndex == 0) {
                    throw new NoSuchElementException();
                }
                nextCell = nextCell == null ? last : nextCell.prev;
                lastReturned = nextCell;
                nextIndex--;
                return lastReturned.value;
            }

            public int nextIndex() {
                return nextIndex;
            }

            public int previousIndex() {
                return nextIndex - 1;
            }

            public void remove() {
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                if (lastReturned == nextCell) {
                    nextCell = nextCell.next;
                } else {
                    nextIndex--;
                }
                b(lastReturned);
                lastReturned = null;
            }

            public void set(Object o) {
                if (lastReturned == null) {
                    throw new IllegalStateException();
                }
                lastReturned.value = o;
            }

            public void add(Object o) {
                if (nextCell == null) {
                    v(o);
                } else {
                    c(o, nextCell);
                }
                nextIndex++;
                lastReturned = null;
            }
        };
    }

    /** A cursor over an array of values; serves as node, edge and readable cursor. */
    static class a implements f, ab, y.base.Cursor {
        private final Object[] values;
        private int k;

        a(Object[] values) {
            this.values = values;
        }

        public boolean d() {
            return k < values.length;
        }

        public Object e() {
            return d() ? values[k] : null;
        }

        public void c() {
            k++;
        }

        public z j() {
            return (z) e();
        }

        public i l() {
            return (i) e();
        }

        public boolean ok() {
            return d();
        }

        public Object current() {
            return e();
        }

        public void next() {
            c();
        }
    }
}
