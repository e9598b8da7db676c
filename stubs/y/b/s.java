// Stand-in for the graph base library: a graph exception.
package y.b;

public class s extends RuntimeException {

    public s(String message) {
        super(message);
    }
}
