// Stand-in for the layered-drawing engine: a comparable level.
package y.h.q.b;

public class i implements Comparable<i> {
    private final int b;

    public i(int value) {
        this.b = value;
    }

    public int compareTo(i other) {
        return Integer.compare(b, other.b);
    }
}
