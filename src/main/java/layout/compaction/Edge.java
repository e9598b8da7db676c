package layout.compaction;

/**
 * An edge to be placed in a cell: the range of positions it may take and its orientation.
 */
public class Edge {

  /**
   * Both fields are final, so an edge's range and orientation never change.
   */
  private final Interval range;
  private final boolean vertical;

  public Edge(Interval range, boolean vertical) {
    this.range = range;
    this.vertical = vertical;
  }

  public Interval getRange() {
    return this.range;
  }

  public boolean isVertical() {
    return this.vertical;
  }
}
