package layout.compaction;

/**
 * A segment of a {@link Path}: the range of positions it may take, its orientation and its group
 * (null for none).
 */
public class Segment {

  private final Interval range;
  private final boolean horizontal;
  /**
   * CompactorTest expects segments with the same Group object to share one index entry, held until
   * every path of the group is unregistered.
   */
  private final Group group;

  public Segment(Interval range, boolean horizontal, Group group) {
    this.range = range;
    this.horizontal = horizontal;
    this.group = group;
  }

  public Interval getRange() {
    return this.range;
  }

  public boolean isHorizontal() {
    return this.horizontal;
  }

  public Group getGroup() {
    return this.group;
  }
}
