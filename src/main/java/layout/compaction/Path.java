package layout.compaction;

import y.base.LinkedList;

/**
 * A path given by its list of {@link Segment}s.
 */
public class Path {

  private final LinkedList segments;

  public Path(LinkedList segments) {
    // Keeps the list as given, so later changes to it show in getSegments.
    this.segments = segments;
  }

  public LinkedList getSegments() {
    return this.segments;
  }
}
