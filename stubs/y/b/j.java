// Stand-in for the graph base library: a node map.
package y.b;

public interface j extends l {
    void b(z node, Object value);

    void b(z node, int value);

    void b(z node, boolean value);

    int b(z node);
}
