package y.h.n;

/**
 * Base of the node sizers: gives a node the size they compute.
 */
abstract class mb {

    /**
     * False by default, so the default comparator is kept until this is set.
     */
    private boolean ignoreDefaultComparator;

    /**
     * Returns whether the default child comparator of the sizing context is
     * left out.
     */
    public boolean c() {
        return ignoreDefaultComparator;
    }

    public void c(boolean ignoreDefaultComparator) {
        this.ignoreDefaultComparator = ignoreDefaultComparator;
    }

    /**
     * Gives the inner box and the bounds the given size at their place, and
     * each child region the inner box.
     */
    public void b(int width, int height, rb inner, rb bounds, rb[] childRegions) {
        // Only the sizes change; inner and bounds keep their places.
        inner.c(width, height);
        bounds.c(width, height);
        // With an empty array only inner and bounds are sized.
        for (int i = 0; i < childRegions.length; i++) {
            childRegions[i].b(inner.d(), inner.b());
            childRegions[i].c(inner.c(), inner.e());
        }
    }
}
