package y.h.n;

import orthogonal.routing.bd;

/**
 * The levels of a tree directed away from its root.
 */
class fb {

    private final y.b.z root;
    private final int levelCount;

    fb(bd graph, y.b.z root) {
        this.root = root;
        // A null root gives 0 levels and a lone root gives 1.
        this.levelCount = root == null ? 0 : depth(root) + 1;
    }

    private int depth(y.b.z node) {
        int depth = 0;
        for (y.b.f nc = node.e(); nc.d(); nc.c()) {
            // One more than the deepest child; with nothing from e() the depth stays 0.
            depth = Math.max(depth, depth(nc.j()) + 1);
        }
        return depth;
    }

    /**
     * Returns the number of levels: the depth of the tree plus one.
     */
    public int b() {
        return levelCount;
    }

    /**
     * Returns the root.
     */
    public y.b.z d() {
        return root;
    }

    /**
     * Returns whether the given node has no children.
     */
    public boolean b(y.b.z node) {
        return node.d() == 0;
    }
}
