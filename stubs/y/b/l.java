// Stand-in for the graph base library: a data provider.
package y.b;

public interface l {
    boolean c(Object o);

    int d(Object o);

    Object e(Object o);
}
