/*
 * Tests Compactor through the cells of a partition. A path added to a cell's compactor is recorded
 * under its node or owner in the graph's Keys.PATHS map. Its segments block positions for
 * placeEdges until its record is unregistered. With margin 5, an edge range fails when every
 * position in it lies closer than the margin to a held segment; other tests add a grid, groups,
 * neighbour cells and repeated registration.
 */
package layout.compaction;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import y.b.e;
import y.b.n;
import y.base.LinkedList;

public class CompactorTest {

  private final e graph = new e();
  private final n paths = y.e.gb.b();

  {
    graph.a(Keys.PATHS, paths);
  }

  // Three cells in a row: x 0-100, 100-200, 200-300; y 0-100.
  private static Cell[] row(Partition p) {
    // The cells touch at x 100 and 200, and Partition.meets counts borders, so a box on a shared
    // border meets both cells.
    return new Cell[]{new Cell(p, 0, 0, 100, 100), new Cell(p, 100, 0, 200, 100), new Cell(p, 200, 0, 300, 100)};
  }

  private static Segment seg(double min, double max, boolean horizontal, Group g) {
    return new Segment(new Interval(min, max), horizontal, g);
  }

  private static Path path(Segment... s) {
    return new Path(new LinkedList(Arrays.asList(s)));
  }

  private static Edge edge(double min, double max, boolean vertical) {
    return new Edge(new Interval(min, max), vertical);
  }

  private Compactor.PathRecord add(Cell c, Segment... s) {
    Owner o = new Owner();
    c.getCompactor().addPathToOwner(path(s), o, graph);
    // Each call uses a fresh owner, so the first record under it is this call's.
    return (Compactor.PathRecord) ((List) paths.get(o)).get(0);
  }

  private static boolean fits(Cell c, double min, double max) {
    // Places one edge with vertical false and a null second argument, and returns that edge's
    // flag.
    return c.getCompactor().placeEdges(new Edge[]{edge(min, max, false)}, null)[0];
  }

  @Test
  public void pathsAreRecordedPerNodeAndPerOwner() {
    Compactor k = row(new Partition(5, null))[1].getCompactor();
    y.b.z node = graph.h();
    Owner o = new Owner();
    Path p = path(seg(150, 150, true, null));
    k.addPathToNode(p, node);
    k.addPathToOwner(path(seg(150, 150, true, null)), o, graph);
    k.addPathToOwner(path(seg(170, 170, true, null)), o, graph);
    assertSame(p, ((Compactor.PathRecord) ((List) paths.get(node)).get(0)).getPath());
    List own = (List) paths.get(o);
    assertEquals(2, own.size());
    assertEquals(3, k.getPaths().size());
    ((Compactor.PathRecord) own.get(1)).unregister();
    assertEquals(2, k.getPathIndex().size());
    // Without a PATHS map the segments count, but no record is kept.
    k.addPathToOwner(path(seg(170, 170, true, null)), o, new e());
    assertEquals(3, k.getPathIndex().size());
    assertEquals(3, k.getPaths().size());
    // The 170 segment added without a record still blocks 166 to 174, which lies inside 165 to
    // 175.
    assertFalse(k.placeEdges(new Edge[]{edge(166, 174, false)}, null)[0]);
  }

  @Test
  public void placementFollowsPathsInEveryPartition() {
    Grid grid = new Grid(10, 0, 0);
    Edge[] vertical = {edge(48, 52, true), edge(26, 34, true)};
    List obstacles = Arrays.asList(edge(30, 30, true), edge(50, 50, false));
    // Grid lines at 30, 50 and 150 fall inside each tested range, so all four partitions give the
    // same answers.
    for (Partition p : new Partition[]{new Partition(5, null), new CellIndex(5, null), new Partition(5, grid), new CellIndex(5, grid)}) {
      Cell b = row(p)[1];
      Compactor.PathRecord r = add(b, seg(150, 150, true, null), seg(50, 50, false, null));
      assertFalse(fits(b, 148, 152));
      // 48 to 52 lies within 5 of the path's vertical segment at 50, and 26 to 34 lies within 5 of
      // the vertical obstacle at 30.
      assertArrayEquals(new boolean[]{false, false}, b.getCompactor().placeEdgesIn(vertical, null, obstacles));
      r.unregister();
      assertTrue(fits(b, 148, 152));
      // The horizontal obstacle at 50 does not block the vertical edge at 48 to 52.
      assertArrayEquals(new boolean[]{true, false}, b.getCompactor().placeEdgesIn(vertical, null, obstacles));
      // The obstacles counted for that call only.
      assertArrayEquals(new boolean[]{true, true}, b.getCompactor().placeEdges(vertical, null));
    }
  }

  @Test
  public void marginRules() {
    Cell[] c = row(new Partition(5, null));
    add(c[1], seg(150, 150, true, null));
    // 146 to 154 lies wholly in 145 to 155; an end exactly 5 away, 145 or 155, is enough to fit.
    assertFalse(fits(c[1], 146, 154));
    assertTrue(fits(c[1], 145, 154));
    assertTrue(fits(c[1], 146, 155));
    assertFalse(fits(c[1], 90, 99)); // outside the cell
    // A slack of two margins blocks nothing.
    add(c[0], seg(50, 60, true, null));
    // The range 50 to 60 is 10 wide, two margins of 5.
    assertTrue(fits(c[0], 51, 59));
    // Packed one margin after the first, [150,156] is held at 155-156.
    add(c[1], seg(150, 156, true, null));
    // With the first segment's 145 to 155, the blocked stretch runs to 156 + 5 = 161, leaving no
    // free position in 146 to 159.
    assertFalse(fits(c[1], 146, 159));
  }

  @Test
  public void gridRules() {
    Grid grid = new Grid(10, 0, 3);
    // Horizontal lines use origin 0: 13 snaps up to 20 and 19 down to 10, and 20 > 10 gives null.
    assertNull(grid.snap(new Interval(13, 19), true));
    Interval i = grid.snap(new Interval(13, 27), false);
    // Vertical lines through 3 lie at 13 and 23, both inside 13 to 27.
    assertArrayEquals(new double[]{13, 23}, new double[]{i.getMin(), i.getMax()}, 0);
    Cell b = row(new Partition(12, grid))[1];
    Edge[] e = {edge(131, 137, false)};
    // Lines through 0 lie at 130 and 140, outside 131 to 137.
    assertFalse(b.getCompactor().placeEdges(e, null)[0]); // no grid line in range
    assertTrue(b.getCompactor().placeEdges(e, new boolean[]{true})[0]);
    // Snapped to [150,150], with the margin rounded up to 20.
    add(b, seg(141, 159, true, null));
    // A margin of 20 around 150 blocks 130 to 170, which holds all of 131 to 137.
    assertFalse(b.getCompactor().placeEdges(e, new boolean[]{true})[0]);
    // A cell with no grid line across is blocked whole once it has a segment.
    Cell narrow = new Cell(new Partition(12, grid), 101, 0, 109, 100);
    assertTrue(narrow.getCompactor().placeEdges(new Edge[]{edge(101, 109, false)}, new boolean[]{true})[0]);
    add(narrow, seg(105, 105, true, null));
    assertFalse(narrow.getCompactor().placeEdges(new Edge[]{edge(101, 109, false)}, new boolean[]{true})[0]);
  }

  @Test
  public void neighbourExtremesBoundTheCell() {
    Cell[] c = row(new CellIndex(5, null));
    Edge[] e = {edge(101, 104, false), edge(190, 199, false)};
    assertArrayEquals(new boolean[]{true, true}, c[1].getCompactor().placeEdges(e, null));
    // Forced to 130 or more in the left cell, to 170 or less in the right one.
    Compactor.PathRecord left = add(c[0], seg(130, 180, true, null));
    // The left extreme 130 plus 5 sets a low bound of 135, above 101 to 104; the right extreme 170
    // minus 5 sets a high bound of 165, below 190 to 199.
    Compactor.PathRecord right = add(c[2], seg(120, 170, true, null));
    // The low side moves first; the high side on the next call.
    assertArrayEquals(new boolean[]{false, true}, c[1].getCompactor().placeEdges(e, null));
    assertArrayEquals(new boolean[]{false, false}, c[1].getCompactor().placeEdges(e, null));
    left.unregister();
    right.unregister();
    // The same lag runs the other way: the low bound clears at once, and the high one clears on
    // the next call.
    assertArrayEquals(new boolean[]{true, false}, c[1].getCompactor().placeEdges(e, null));
    assertArrayEquals(new boolean[]{true, true}, c[1].getCompactor().placeEdges(e, null));
  }

  @Test
  public void segmentsOfOneGroupShareAnEntry() {
    Cell b = row(new Partition(5, null))[1];
    Group g = new Group();
    Compactor.PathRecord first = add(b, seg(150, 150, true, g));
    Compactor.PathRecord second = add(b, seg(120, 180, true, g));
    first.unregister();
    assertFalse(fits(b, 148, 152)); // still held by the second path
    second.unregister();
    assertTrue(fits(b, 148, 152));
  }

  @Test
  public void unregisteringTakesSegmentsBack() {
    Cell b = row(new Partition(5, null))[1];
    add(b, seg(150, 150, true, null));
    Compactor.PathRecord r = add(b, seg(170, 170, true, null));
    r.register(); // replaces its earlier registration
    assertEquals(2, b.getCompactor().getPathIndex().size());
    r.unregister();
    // The repeated unregister removes nothing more.
    r.unregister();
    assertEquals(1, b.getCompactor().getPathIndex().size());
    assertTrue(fits(b, 166, 174));
    assertFalse(fits(b, 146, 154));
  }

  @Test
  public void unregisteringLeavesTheNeighbourBoundOfTheRemainingPaths() {
    Cell[] c = row(new Partition(5, null));
    add(c[0], seg(96, 140, true, null), seg(50, 50, false, null));
    Compactor.PathRecord r = add(c[0], seg(99, 99, true, null));
    add(c[0], seg(30, 30, true, null));
    // The 99 segment plus margin 5 bounds the right cell at 104; the 96 to 140 segment counts with
    // its low end 96.
    assertFalse(fits(c[1], 103, 103));
    assertTrue(fits(c[1], 104, 104));
    r.unregister();
    // Registering the remaining paths afresh bounds the right cell at 96 + 5 = 101.
    assertFalse(fits(c[1], 100.5, 100.5));
    assertTrue(fits(c[1], 101, 101));
  }
}
