package orthogonal.routing;

import y.h.n.s;

/**
 * A layout stage that wraps a core layouter.
 */
public abstract class mc implements s {

    /**
     * Starts null; q's k and l call through it.
     */
    private s coreLayouter;

    /**
     * Returns the core layouter, null if none is set.
     */
    public s wf() {
        return coreLayouter;
    }

    /**
     * Sets the core layouter.
     */
    public void c(s coreLayouter) {
        this.coreLayouter = coreLayouter;
    }
}
