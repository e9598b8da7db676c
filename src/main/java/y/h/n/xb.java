/*
 * Sizes a node by laying out its children: a temporary graph gets a root sized from the node plus
 * one child node per child, q lays it out with the configured core layouter or a fresh y_2, and
 * the resulting bounds, capped by the node's maximum extent, are stored as the node's size.
 */
package y.h.n;

import java.util.Comparator;

import orthogonal.routing.bd;
import orthogonal.routing.hc;

/**
 * Arranges the children of a node as a tree and derives the size of the
 * node from the bounds of that arrangement.
 */
class xb extends mb {

    private s coreLayouter;

    private gb context;

    public s f() {
        return coreLayouter;
    }

    public void b(s coreLayouter) {
        this.coreLayouter = coreLayouter;
    }

    public void b(y.b.z node, rb bounds, rb innerBoundingBox, rb[] childRegions, gb context) {
        // applyChildOrder reads this field rather than a parameter, so it must be set first.
        this.context = context;

        bd graph = new hc();
        y.b.z root = graph.h();
        graph.b(root, context.b(context.h(node)));

		applyChildOrder(node);
		
        y.b.z[] children = (new y.b.y_2(node.e())).xf();
        for (int i = 0; i < children.length; i++) {
            y.b.z child = children[i];
            y.j.j size = context.c(child);
            if (size == null) {
                size = context.h(child);
            }

            y.b.z childNode = graph.h();
            graph.b(childNode, context.b(size));
            graph.b(root, childNode);
        }

        q treeLayouter = new q();

        s coreLayouter = this.coreLayouter;
        // Without a configured core layouter a new y_2 is used for this call only; the field stays
        // null.
        if (coreLayouter == null) {
            coreLayouter = new y_2();
        }
        treeLayouter.c(coreLayouter);
        treeLayouter.l(graph);
        
        y.j.j size = context.b(graph.jb());

        int maxExtent = context.l(node);
        // Capped at one below maxExtent and truncated by the cast: with maxExtent 100, a width of
        // 150.0 gives 99 and 40.7 gives 40.
        int width = (int) Math.min(maxExtent - 1, size.gh);
        int height = (int) Math.min(maxExtent - 1, size.hh);
        b(width, height, innerBoundingBox, bounds, childRegions);
        context.b(node, new y.j.j(width, height));
    }

	private void applyChildOrder(y.b.z node) {
		y.b.l comp = context.h().c(q.lqb);
		// A comparator stored for this node under q.lqb wins; otherwise context.b() applies only
		// when c() is false and it is non-null.
		if (comp != null && (comp.e(node) != null)) {
			node.b((Comparator) comp.e(node));
		} else if (!c()) {
			if (context.b() != null) {
				node.b(context.b());
			}
		}
    }
    
    public void b(y.b.z node, y.j.j size, gb context) {
        context.b(node, b());
    }

    public int b() {
        return 6;
    }    
}
