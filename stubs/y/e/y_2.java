// Stand-in for the graph base library: comparison helpers.
package y.e;

public class y_2 {

    public static int b(double a, double b) {
        return Double.compare(a, b);
    }

    public static int b(int a, int b) {
        return Integer.compare(a, b);
    }
}
