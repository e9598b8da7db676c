package layout.compaction;

/**
 * A grid of lines spacing apart, through horizontalOrigin for horizontal positions and through
 * verticalOrigin for vertical ones.
 */
public class Grid {

  private final double spacing;
  private final double horizontalOrigin;
  private final double verticalOrigin;

  public Grid(double spacing, double horizontalOrigin, double verticalOrigin) {
    this.spacing = spacing;
    this.horizontalOrigin = horizontalOrigin;
    this.verticalOrigin = verticalOrigin;
  }

  public double getSpacing() {
    return this.spacing;
  }

  public double getHorizontalOrigin() {
    return this.horizontalOrigin;
  }

  public double getVerticalOrigin() {
    return this.verticalOrigin;
  }

  /**
   * Returns the part of range between its outermost grid lines, or null when no grid line lies in
   * range.
   */
  public Interval snap(Interval range, boolean horizontal) {
    // Min snaps up and max down, so the result lies inside range. With spacing 10 and vertical
    // origin 3, [13, 27] gives [13, 23]; with horizontal origin 0, [13, 19] gives null.
    double min = Compactor.snapUp(range.getMin(), horizontal, this);
    double max = Compactor.snapDown(range.getMax(), horizontal, this);
    // A range holding exactly one line gives a zero-length interval.
    return min > max ? null : new Interval(min, max);
  }
}
