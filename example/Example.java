/*
 * Sets up eight 40 by 30 node boxes on y 0, hands each neighbouring pair to graph.b, runs
 * OrthogonalEdgeRouter on the graph, then prints every node box and every edge path read back from
 * it.
 */
import orthogonal.routing.OrthogonalEdgeRouter;
import orthogonal.routing.hc;
import orthogonal.routing.yb;
import y.j.n;

/**
 * Builds a graph whose nodes stand in one wide row, cuts it into channels
 * with OrthogonalEdgeRouter and prints the node boxes and edge paths.
 */
public class Example {
    public static void main(String[] args) {
        hc graph = new hc();
        y.b.z[] nodes = new y.b.z[8];
        for (int k = 0; k < nodes.length; k++) {
            nodes[k] = graph.h();
            graph.b(nodes[k], new y.j.j(40, 30));
            // Left edges 90 apart leave a gap of 50 between the 40 wide boxes; for example, node 7
            // spans x 630 to 670.
            graph.y(nodes[k]).b(k * 90, 0);
        }
        for (int k = 0; k + 1 < nodes.length; k++) {
            graph.b(nodes[k], nodes[k + 1]);
        }

        new OrthogonalEdgeRouter().l(graph);

        for (y.b.f c = graph.n(); c.d(); c.c()) {
            yb box = graph.y(c.j());
            System.out.println("node " + c.j().s() + ": x " + box.d() + ", y " + box.b()
                    + ", width " + box.c() + ", height " + box.e());
        }
        for (y.b.ab c = graph.f(); c.d(); c.c()) {
            StringBuilder path = new StringBuilder();
            // Each list is a fresh copy: the source point, then the bends, then the target point.
            for (Object o : graph.n(c.l())) {
                n p = (n) o;
                path.append(" (").append(p.b).append(", ").append(p.e).append(')');
            }
            System.out.println("edge " + c.l().y().s() + " -> " + c.l().w().s() + ":" + path);
        }
    }
}
