/*
 * Tracks the routed segments inside one cell of a partition and answers whether more edges still
 * fit there. Registering a path through PathRecord files each segment into a sorted horizontal or
 * vertical entry list, moves this cell's per-side extremes and drops the cached blocked intervals
 * for that orientation; a moved extreme can mark neighbouring cells dirty. placeEdges and
 * placeEdgesIn first relax the dirty sides of bounds from the neighbours' extremes, then build
 * blocked intervals with subtractFree, which sweeps the entries with assignPositions and merges
 * every range lacking twice the margin. Each edge is then tested against those intervals within
 * the relaxed bounds. Neighbour lists, segment lists and caches are built lazily, and neighbouring
 * cells reach into this state through getCompactor().
 */
package layout.compaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.geom.Rectangle;

/**
 * Other cells' compactors read extremes and write dirty directly, so those arrays are shared
 * across the cells of one partition.
 */
class Compactor {

  private final Cell cell;
  private final Grid grid;
  /**
   * Paths registered on this cell in registration order; each PathRecord keeps its own cell of
   * this list so unregister can remove it directly.
   */
  private y.base.LinkedList pathIndex;
  /**
   * Holds only the records also filed in the graph's PATHS map, and stays null while the graph has
   * no such map.
   */
  private y.base.LinkedList paths;
  /**
   * Entries of registered vertical segments, kept sorted by insertSorted; null until the first
   * vertical segment is added.
   */
  private y.base.LinkedList verticalSegs;
  private y.base.LinkedList horizontalSegs;
  /**
   * Clearance kept around segments; rounded up to a whole number of grid steps when a grid is set.
   */
  private double margin;
  /**
   * Cached merged blocked intervals for horizontal placement; null marks them stale so placeEdges
   * rebuilds them.
   */
  private List horizontalFree;
  private List verticalFree;
  /**
   * Indices into extremes, bounds, dirty and neighbourLists; opposite sides differ by two.
   */
  private static final int LEFT = 0;
  private static final int TOP = 1;
  private static final int RIGHT = 2;
  private static final int BOTTOM = 3;
  /**
   * Per side, how far this cell's segments reach once the margin is applied; low sides start at
   * -MAX and only grow, high sides start at MAX and only shrink, except for the tight updates made
   * by unregister.
   */
  private double[] extremes;
  /**
   * Usable range per side, starting at the cell's own edges; relaxSide moves low sides up and high
   * sides down toward the neighbours' extremes.
   */
  private double[] bounds;
  /**
   * A side is dirty when a neighbour's extreme for it may have changed; relaxSide recomputes only
   * dirty sides.
   */
  private boolean[] dirty;
  private ArrayList[] neighbourLists;

  Compactor(Cell cell, double margin, Grid grid) {
    this.cell = cell;
    this.grid = grid;
    // With a grid the margin is rounded up to a grid multiple, e.g. margin 7 and spacing 5 give
    // ceil(1.4) * 5 = 10.
    this.margin = grid != null ? grid.getSpacing() * Math.ceil(margin / grid.getSpacing()) : margin;
    this.extremes = new double[]{-Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
    this.bounds = new double[]{cell.getMinX(), cell.getMinY(), cell.getMaxX(), cell.getMaxY()};
    // All sides start dirty so the first relaxSide on each side consults the neighbours.
    this.dirty = new boolean[4];
    this.dirty[LEFT] = true;
    this.dirty[TOP] = true;
    this.dirty[RIGHT] = true;
    this.dirty[BOTTOM] = true;
  }

  private y.base.LinkedList verticalSegments() {
    if(this.verticalSegs == null) {
      this.verticalSegs = new y.base.LinkedList();
    }
    return this.verticalSegs;
  }

  private y.base.LinkedList horizontalSegments() {
    if(this.horizontalSegs == null) {
      this.horizontalSegs = new y.base.LinkedList();
    }
    return this.horizontalSegs;
  }

  /**
   * Maps LEFT to RIGHT and TOP to BOTTOM and back, e.g. (3 + 2) % 4 = 1.
   */
  private static int opposite(int side) {
    return (side + 2) % 4;
  }

  private static boolean isLowSide(int side) {
    return side <= TOP;
  }

  private static boolean isHorizontalSide(int side) {
    return side == TOP || side == BOTTOM;
  }

  // Collects, per side, the cells near this cell that lie entirely beyond that side.
  private ArrayList[] neighbours() {
    int level = Flags.level;
    if(this.neighbourLists == null) {
      this.neighbourLists = new ArrayList[4];
      // The search region is the cell grown by the margin on every side, so only cells within the
      // margin are considered.
      Iterator it = this.queryCells(new Rectangle(this.cell.getMinX() - this.margin, this.cell.getMinY() - this.margin, this.cell.getWidth() + 2.0D * this.margin, this.cell.getHeight() + 2.0D * this.margin)).iterator();

      while(it.hasNext()) {
        Cell nb = (Cell)it.next();
        if(level != 0) {
          return this.neighbourLists;
        }

        // A cell can land in two lists, e.g. one lying both left of and above this cell; edges
        // that merely touch still count as beyond.
        if(this.cell != nb) {
          if(this.cell.getMinX() >= nb.getMaxX()) {
            this.addNeighbour(nb, LEFT);
          }

          if(this.cell.getMaxX() <= nb.getMinX()) {
            this.addNeighbour(nb, RIGHT);
          }

          if(this.cell.getMinY() >= nb.getMaxY()) {
            this.addNeighbour(nb, TOP);
          }

          if(this.cell.getMaxY() <= nb.getMinY()) {
            this.addNeighbour(nb, BOTTOM);
            if(level != 0) {
              break;
            }
          }
        }
      }
    }

    return this.neighbourLists;
  }

  /**
   * Uses the CellIndex lookup when the partition is one, and the partition's general query
   * otherwise.
   */
  private List queryCells(Rectangle region) {
    return !(this.cell.getPartition() instanceof CellIndex)?this.cell.getPartition().getCells(region):((CellIndex)this.cell.getPartition()).findCells(region);
  }

  private void addNeighbour(Cell nb, int side) {
    // A side's list stays null when it has no neighbours; relaxSide and markDirty both check for
    // that.
    ArrayList list = this.neighbourLists[side];
    if(list == null) {
      list = new ArrayList(3);
      this.neighbourLists[side] = list;
    }

    list.add(nb);
  }

  /**
   * Any value other than LEFT, TOP or RIGHT is treated as BOTTOM.
   */
  private double sideValue(Cell c, int side) {
    switch(side) {
    case LEFT:
      return c.getMinX();
    case TOP:
      return c.getMinY();
    case RIGHT:
      return c.getMaxX();
    default:
      return c.getMaxY();
    }
  }

  /**
   * Null until the first path is registered.
   */
  public y.base.LinkedList getPathIndex() {
    return this.pathIndex;
  }

  public y.base.LinkedList getPaths() {
    return this.paths;
  }

  /**
   * Returns one flag per edge telling whether it still fits; the first edge's orientation is taken
   * for all of them, so the array must not be empty.
   */
  public boolean[] placeEdges(Edge[] edges, boolean[] skipGrid) {
    int level = Flags.level;
    boolean[] result = new boolean[edges.length];
    boolean horizontal = !edges[0].isVertical();
    // Bounds are relaxed before the blocked intervals are rebuilt, because computeFree reads the
    // relaxed bounds and invalidateFree may drop the cache.
    this.invalidateFree(horizontal);
    if(horizontal && this.horizontalFree == null) {
      this.computeFree(new Interval(this.bounds[LEFT], this.bounds[RIGHT]), true);
    }

    if(!horizontal && this.verticalFree == null) {
      this.computeFree(new Interval(this.bounds[TOP], this.bounds[BOTTOM]), false);
    }

    for(int i = 0; i < edges.length; ++i) {
      List free = horizontal?this.horizontalFree:this.verticalFree;
      // A true skipGrid entry means the edge's range is already on the grid, so placeEdge does not
      // snap it again.
      boolean skip = skipGrid != null && skipGrid[i];
      result[i] = this.placeEdge(edges[i], free, skip);
      if(level != 0) {
        break;
      }
    }

    return result;
  }

  /**
   * Like placeEdges, but also treats the given edges as obstacles; the result is computed fresh on
   * each call and never cached.
   */
  public boolean[] placeEdgesIn(Edge[] edges, boolean[] skipGrid, List obstacles) {
    int level = Flags.level;
    boolean vertical = edges[0].isVertical();
    y.base.LinkedList source = vertical ? this.verticalSegs : this.horizontalSegs;
    // The registered entries are copied so that inserting the obstacles leaves the cell's own
    // segment lists untouched.
    y.base.LinkedList tmp = source != null ? new y.base.LinkedList(source) : new y.base.LinkedList();
    Iterator it = obstacles.iterator();
    boolean obstacleVertical;

    while(true) {
      if(it.hasNext()) {
        Edge e = (Edge)it.next();
        obstacleVertical = e.isVertical();
        if(level != 0) {
          break;
        }

        // Obstacles crossing the placed edges do not narrow their range and are skipped.
        if(obstacleVertical != vertical) {
          continue;
        }

        this.insertSorted(new Entry(e, this.grid), tmp);
        if(level == 0) {
          continue;
        }
      }

      // Bounds are relaxed only after the obstacles are collected but before subtractFree reads
      // them.
      this.invalidateFree(!vertical);
      obstacleVertical = vertical;
      break;
    }

    List free = this.subtractFree(obstacleVertical ? new Interval(this.bounds[TOP], this.bounds[BOTTOM]) : new Interval(this.bounds[LEFT], this.bounds[RIGHT]), tmp, !vertical);

    boolean[] result = new boolean[edges.length];
    for(int i = 0; i < edges.length; ++i) {
      if(level != 0) {
        return skipGrid;
      }

      boolean skip = skipGrid != null && skipGrid[i];
      result[i] = this.placeEdge(edges[i], free, skip);
      if(level != 0) {
        break;
      }
    }

    return result;
  }

  /**
   * Tests one edge against the sorted blocked intervals, e.g. range [10, 20] fails against [5, 25]
   * but fits against [5, 15] or [12, 30].
   */
  private boolean placeEdge(Edge e, List free, boolean alreadySnapped) {
    int level = Flags.level;
    boolean horizontal = !e.isVertical();
    // A range that cannot be snapped to the grid yields null and the edge is rejected.
    Interval range = this.grid != null && !alreadySnapped ? this.grid.snap(e.getRange(), horizontal) : e.getRange();
    if(range == null) {
      return false;
    } else {
      // The edge's range is clipped to the relaxed bounds; an empty result rejects the edge before
      // the intervals are checked.
      double lower = Math.max(range.getMin(), horizontal ? this.bounds[LEFT] : this.bounds[TOP]);
      double upper = Math.min(range.getMax(), horizontal ? this.bounds[RIGHT] : this.bounds[BOTTOM]);
      if(lower > upper) {
        return false;
      } else {
        // The first interval reaching beyond the lower end decides; placing fails if it covers the whole range.
        for(Iterator it = free.iterator(); it.hasNext(); ) {
          Interval blocked = (Interval)it.next();
          int cmp = blocked.getMax() > lower ? 1 : blocked.getMax() == lower ? 0 : -1;
          while(cmp > 0) {
            double min = blocked.getMin();
            cmp = min < lower ? -1 : min == lower ? 0 : 1;
            if(level == 0) {
              return !(cmp < 0 && blocked.getMax() > upper);
            }
          }
        }

        return true;
      }
    }
  }

  /**
   * A horizontal request relaxes the left and right bounds and drops horizontalFree only if one of
   * them moved; otherwise the top and bottom bounds and verticalFree are handled the same way.
   */
  private void invalidateFree(boolean horizontal) {
    if(horizontal) {
      if(!this.relaxSide(LEFT) && !this.relaxSide(RIGHT)) {
        return;
      }

      this.horizontalFree = null;
      if(Flags.level == 0) {
        return;
      }
    }

    if(this.relaxSide(TOP) || this.relaxSide(BOTTOM)) {
      this.verticalFree = null;
    }

  }

  /**
   * Returns true only when a dirty side's bound changed, e.g. LEFT with cell minX 100 and
   * neighbour extremes 80 and 120 yields max(100, 80, 120) = 120.
   */
  private boolean relaxSide(int side) {
    int level = Flags.level;
    if(this.dirty[side]) {
      double bound = this.sideValue(this.cell, side);
      ArrayList nb = this.neighbours()[side];
      boolean update;
      scan: {
        if(nb != null) {
          for(int i = 0; i < nb.size(); ++i) {
            double ext = ((Cell)nb.get(i)).getCompactor().extremes[side];
            boolean low = isLowSide(side);
            if(level != 0) {
              update = low;
              break scan;
            }

            if(low) {
              bound = Math.max(bound, ext);
              if(level != 0) {
                bound = Math.min(bound, ext);
              }
            } else {
              bound = Math.min(bound, ext);
            }
          }
        }

        // When the recomputed bound equals the stored one, the side stays dirty and false is
        // returned.
        update = this.bounds[side] != bound;
      }

      if(update) {
        this.bounds[side] = bound;
        this.dirty[side] = false;
        return true;
      }
    }

    return false;
  }

  /**
   * Registers the path's segments on this cell first, then files the record under the node in its
   * graph's path map.
   */
  public void addPathToNode(Path p, Node node) {
    PathRecord record = new PathRecord(p);
    record.register();
    this.registerPath(record, node, node.getGraph());
  }

  public void addPathToOwner(Path p, Owner owner, Graph graph) {
    PathRecord record = new PathRecord(p);
    record.register();
    this.registerPath(record, owner, graph);
  }

  /**
   * Without a PATHS map on the graph the record stays registered in pathIndex but is not filed
   * anywhere else.
   */
  private void registerPath(PathRecord record, Object key, Graph graph) {
    DataMap index = (DataMap)graph.getData(Keys.PATHS);
    if(index != null) {
      if(this.paths == null) {
        this.paths = new y.base.LinkedList();
      }

      // Each key gets its own list of records, created on first use with room for five.
      ArrayList list = (ArrayList)index.get(key);
      if(list == null) {
        list = new ArrayList(5);
        index.set(key, list);
      }

      list.add(record);
      this.paths.add(record);
    }
  }

  // Keeps the entries sorted by upper end, then by lower end.
  private ListCell insertSorted(Entry e, y.base.LinkedList segments) {
    int level = Flags.level;
    Interval range = e.range;
    double lower = range.getMin();
    double upperVal = range.getMax();
    ListCell insertBefore = segments.firstCell();

    Interval il;
    // Skips entries ordering before or equal to the new one, so equal ranges keep insertion order,
    // e.g. inserting [1, 8] into [0, 5], [2, 8] gives [0, 5], [1, 8], [2, 8].
    for(il = insertBefore != null ? ((Entry)insertBefore.getValue()).range : null; il != null && (il.getMax() < upperVal || il.getMax() == upperVal && il.getMin() <= lower); il = insertBefore != null ? ((Entry)insertBefore.getValue()).range : null) {
      insertBefore = insertBefore.next();
      if(level != 0) {
        break;
      }
    }

    ListCell result;
    if(insertBefore != null) {
      result = segments.insertCellBefore(e, insertBefore);
      if(level == 0) {
        return result;
      }
    }

    result = segments.appendCell(e);
    return result;
  }

  /**
   * Smallest upper end for low sides, largest lower end for high sides, over segments running
   * along that side, so that unregister recomputes the extremes as registering gives them. With no
   * segments it returns MAX or -MAX.
   */
  private double getExtent(int side) {
    int level = Flags.level;
    boolean horizontal = isHorizontalSide(side);
    boolean low = isLowSide(side);
    double val = low?Double.MAX_VALUE:-Double.MAX_VALUE;
    // TOP and BOTTOM read the vertical entries, LEFT and RIGHT the horizontal ones, matching the
    // extremes each orientation sets in register.
    y.base.LinkedList segments = horizontal ? this.verticalSegs : this.horizontalSegs;
    if(segments != null) {
      Iterator it = segments.iterator();

      while(it.hasNext()) {
        Entry e = (Entry)it.next();
        if(low) {
          val = Math.min(val, e.range.getMax());
          if(level == 0) {
            continue;
          }
        }

        val = Math.max(val, e.range.getMin());
        if(level != 0) {
          return val;
        }
      }
    }

    return val;
  }

  /**
   * A tight update accepts any change so extremes can shrink back; otherwise low sides only grow
   * and high sides only shrink.
   */
  private void updateExtreme(int side, double val, boolean tight) {
    double old = this.extremes[side];
    boolean improved;
    if(tight) {
      improved = val != old;
    } else if(isLowSide(side)) {
      improved = val > old;
    } else {
      improved = val < old;
    }

    if(improved) {
      this.extremes[side] = val;
      double bound = this.sideValue(this.cell, opposite(side));
      int dir = isLowSide(side) ? 1 : -1;
      // Neighbours are flagged only when the old or new extreme passes the cell's opposite edge,
      // e.g. side LEFT with maxX 50: val 60 propagates, while val 40 from -MAX does not.
      if(dir * bound < dir * old || dir * bound < dir * val) {
        this.markDirty(side);
      }

    }
  }

  private void markDirty(int side) {
    int level = Flags.level;
    // The cells lying beyond the opposite side hold this cell in their list for this side, so
    // flagging them makes their relaxSide reread this cell's extreme.
    ArrayList nb = this.neighbours()[opposite(side)];
    if(nb != null) {
      for(int i = 0; i < nb.size(); ++i) {
        ((Cell)nb.get(i)).getCompactor().dirty[side] = true;
        if(level != 0) {
          break;
        }
      }
    }

  }

  private void computeFree(Interval boundary, boolean horizontal) {
    // The cache slot is chosen by orientation, matching the segment list that was subtracted.
    List result = this.subtractFree(boundary, horizontal ? this.horizontalSegs : this.verticalSegs, horizontal);
    if(horizontal) {
      this.horizontalFree = result;
      if(Flags.level == 0) {
        return;
      }
    }

    this.verticalFree = result;
  }

  // Merges the ranges of entries that cannot keep the margin apart into sorted, disjoint intervals.
  private List subtractFree(Interval boundary, List segs, boolean horizontal) {
    int level = Flags.level;
    // No entries block nothing, and the shared empty list is returned instead of a new one.
    if(segs != null && !segs.isEmpty()) {
      y.base.LinkedList result = new y.base.LinkedList();
      Interval snapped = this.grid != null ? this.grid.snap(boundary, horizontal) : boundary;
      // If the boundary cannot be snapped to the grid, one interval covering the whole boundary
      // plus the margin blocks every placement.
      if(snapped == null) {
        result.add(new Interval(boundary.getMin() - this.margin, boundary.getMax() + this.margin));
        return result;
      }

      this.assignPositions(segs, snapped, horizontal);
      Iterator it = segs.iterator();
      entries:
      while(true) {
        int next = it.hasNext() ? 1 : 0;
        merge:
        while(next != 0) {
          Entry entry = (Entry)it.next();
          // Only entries whose two sweep positions lie less than twice the margin apart block
          // anything, e.g. positions 10 and 14 with margin 3 block [11, 13].
          if(!(entry.upperPosition - entry.lowerPosition < 2.0D * this.margin)) {
            continue entries;
          }

          double lower = entry.upperPosition - this.margin;
          double upper = entry.lowerPosition + this.margin;
          ListCell insertBefore = null;
          ListCell node = result.firstCell();
          while(node != null) {
            Interval blocked = (Interval)node.getValue();
            double min = blocked.getMin();
            // Intervals starting at or above the new upper end mark the insertion point; those
            // ending at or below the new lower end are passed over, and all others overlap and are
            // merged in and removed.
            next = min > upper ? 1 : min == upper ? 0 : -1;
            if(level != 0) {
              continue merge;
            }

            if(next >= 0) {
              insertBefore = node;
              break;
            }

            if(blocked.getMax() <= lower) {
              node = node.next();
              if(level == 0) {
                continue;
              }
            }

            lower = Math.min(lower, blocked.getMin());
            upper = Math.max(upper, blocked.getMax());
            ListCell removed = node;
            node = node.next();
            result.removeCell(removed);
          }

          Interval merged = new Interval(lower, upper);
          if(insertBefore != null) {
            result.insertCellBefore(merged, insertBefore);
            if(level == 0) {
              continue entries;
            }
          }

          result.appendCell(merged);
          if(level != 0) {
            return result;
          }

          continue entries;
        }

        return result;
      }
    }

    return Collections.EMPTY_LIST;
  }

  /**
   * Places every entry twice: a forward sweep from the boundary minimum sets lowerPosition, a
   * backward sweep from the maximum sets upperPosition, each step moving the cursor by the margin
   * and snapping to the grid, e.g. bound [0, 100], margin 5, ranges [0, 50] and [20, 60] give
   * lower positions 0 and 20 and upper positions 50 and 60.
   */
  private void assignPositions(List segs, Interval bound, boolean horizontal) {
    int level = Flags.level;
    y.base.LinkedList entries = new y.base.LinkedList(segs);
    double p = bound.getMin();

    while(true) {
      if(!entries.isEmpty()) {
        Entry entry = this.findMinLower(entries, p);
        // The cursor is clamped into the entry's own range, so an entry never gets a position
        // outside it.
        double pos = Math.min(Math.max(p, entry.range.getMin()), entry.range.getMax());
        entry.lowerPosition = pos;
        p = snapUp(pos + this.margin, horizontal, this.grid);
        if(level != 0) {
          break;
        }

        continue;
      }

      entries = new y.base.LinkedList(segs);
      break;
    }

    p = bound.getMax();

    while(!entries.isEmpty()) {
      Entry entry = this.findMaxUpper(entries, p);
      double pos = Math.max(Math.min(p, entry.range.getMax()), entry.range.getMin());
      entry.upperPosition = pos;
      p = snapDown(pos - this.margin, horizontal, this.grid);
      if(level != 0) {
        break;
      }
    }

  }

  /**
   * Returns and removes the first entry in list order whose lower end is at or below p, or else
   * the entry with the smallest lower end.
   */
  private Entry findMinLower(y.base.LinkedList entries, double p) {
    int level = Flags.level;
    double min = Double.MAX_VALUE;
    ListCell bestNode = null;
    ListCell node = entries.firstCell();

    while(node != null) {
      Entry e = (Entry)node.getValue();
      if(level != 0) {
        return (Entry)(Object)e.range;
      }

      if(e.range.getMin() < min) {
        bestNode = node;
        min = e.range.getMin();
        if(min <= p) {
          break;
        }
      }

      node = node.next();
    }

    return (Entry)entries.removeCell(bestNode);
  }

  /**
   * Scans from the end and returns and removes the last entry whose upper end is at or above p, or
   * else the one with the largest upper end.
   */
  private Entry findMaxUpper(y.base.LinkedList entries, double p) {
    int level = Flags.level;
    double max = -Double.MAX_VALUE;
    ListCell bestNode = null;
    ListCell node = entries.lastCell();

    while(node != null) {
      Entry e = (Entry)node.getValue();
      if(level != 0) {
        return (Entry)(Object)e.range;
      }

      if(e.range.getMax() > max) {
        bestNode = node;
        max = e.range.getMax();
        if(max >= p) {
          break;
        }
      }

      node = node.previous();
    }

    return (Entry)entries.removeCell(bestNode);
  }

  /**
   * Rounds up to the grid line, e.g. origin 2 and spacing 10 turn 15 into 22; snapDown turns 15
   * into 12.
   */
  static double snapUp(double pos, boolean horizontal, Grid grid) {
    if(grid != null) {
      double origin = horizontal ? grid.getHorizontalOrigin() : grid.getVerticalOrigin();
      pos = Math.ceil((pos - origin) / grid.getSpacing()) * grid.getSpacing() + origin;
    }

    return pos;
  }

  static double snapDown(double pos, boolean horizontal, Grid grid) {
    if(grid != null) {
      double origin = horizontal ? grid.getHorizontalOrigin() : grid.getVerticalOrigin();
      pos = Math.floor((pos - origin) / grid.getSpacing()) * grid.getSpacing() + origin;
    }

    return pos;
  }

  /**
   * One sorted list element, possibly shared by several segments of the same group.
   */
  static class Entry {

    Group group;
    /**
     * Number of registered segments using this entry; unregister removes it when the count reaches
     * zero.
     */
    int refCount;
    final Interval range;
    /**
     * Scratch values written by assignPositions and read by subtractFree in the same call.
     */
    double lowerPosition;
    double upperPosition;

    Entry(Segment seg, Grid grid) {
      this.range = this.snap(seg.getRange(), grid, seg.isHorizontal());
      this.group = seg.getGroup();
      this.refCount = 1;
    }

    /**
     * Entries built from edges carry no group, so addSegment never shares them.
     */
    Entry(Edge e, Grid grid) {
      this.range = this.snap(e.getRange(), grid, !e.isVertical());
      this.refCount = 1;
    }

    // Falls back to the given range if it cannot be snapped.
    private Interval snap(Interval range, Grid grid, boolean horizontal) {
      if(grid != null) {
        Interval snapped = grid.snap(range, horizontal);
        if(snapped != null) {
          return snapped;
        }
      }

      return range;
    }

  }

  /**
   * Ties one path to this cell; register must precede unregister, and both must see the same
   * segment list on the path.
   */
  class PathRecord {

    private final Path path;
    private ListCell node;
    /**
     * The list cells of this path's entries, in segment order, so unregister can remove an entry
     * without searching.
     */
    private List entries;

    PathRecord(Path p) {
      this.path = p;
    }

    /**
     * Registering again first unregisters, so a record never counts its segments twice.
     */
    void register() {
      int level = Flags.level;
      if(this.node != null) {
        this.unregister();
      }

      if(Compactor.this.pathIndex == null) {
        Compactor.this.pathIndex = new y.base.LinkedList();
      }

      y.base.LinkedList segs = this.path.getSegments();
      this.node = Compactor.this.pathIndex.appendCell(this.path);
      this.entries = new ArrayList(segs.size());

      for(Iterator pathIt = segs.iterator(); pathIt.hasNext(); ) {
        Segment seg = (Segment)pathIt.next();
        this.addSegment(seg, seg.isHorizontal() ? Compactor.this.horizontalSegments() : Compactor.this.verticalSegments());
        Interval range = seg.getRange();
        if(seg.isHorizontal()) {
          // A horizontal segment pushes LEFT to its lower end plus the margin and RIGHT to its
          // upper end minus the margin.
          Compactor.this.updateExtreme(LEFT, range.getMin() + Compactor.this.margin, false);
          Compactor.this.updateExtreme(RIGHT, range.getMax() - Compactor.this.margin, false);
          if(level != 0) {
            Compactor.this.updateExtreme(TOP, range.getMin() + Compactor.this.margin, false);
            Compactor.this.updateExtreme(BOTTOM, range.getMax() - Compactor.this.margin, false);
          }
        } else {
          Compactor.this.updateExtreme(TOP, range.getMin() + Compactor.this.margin, false);
          Compactor.this.updateExtreme(BOTTOM, range.getMax() - Compactor.this.margin, false);
        }

        // Only the cache of the segment's orientation is dropped.
        if(seg.isHorizontal()) {
          Compactor.this.horizontalFree = null;
          if(level == 0) {
            continue;
          }
        }

        Compactor.this.verticalFree = null;
        if(level != 0) {
          break;
        }
      }

    }

    // Segments of the same group share one entry.
    private void addSegment(Segment seg, y.base.LinkedList segments) {
      int level = Flags.level;
      Group g = seg.getGroup();
      if(g != null) {
        for(ListCell it = segments.firstCell(); it != null; it = it.next()) {
          Entry shared = (Entry)it.getValue();
          if(level != 0) {
            ListCell inserted = Compactor.this.insertSorted(shared, segments);
            this.entries.add(inserted);
            return;
          }

          // A match raises the shared entry's count instead of adding a second entry.
          if(shared.group == g) {
            ++shared.refCount;
            this.entries.add(it);
            return;
          }
        }
      }

      Entry entry = new Entry(seg, Compactor.this.grid);
      ListCell inserted = Compactor.this.insertSorted(entry, segments);
      this.entries.add(inserted);
    }

    public Path getPath() {
      return this.path;
    }

    /**
     * Walks segments and stored entry cells in parallel, so the path's segment count and order
     * must match those seen by register.
     */
    void unregister() {
      int level = Flags.level;
      if(this.node != null) {
        Compactor.this.pathIndex.removeCell(this.node);
        this.node = null;
        y.base.LinkedList segs = this.path.getSegments();
        Iterator entryIt = this.entries.iterator();
        Cursor pathIt = segs.cursor();

        while(pathIt.ok()) {
          Segment seg = (Segment)pathIt.current();
          ListCell node = (ListCell)entryIt.next();
          Entry entry = (Entry)node.getValue();
          --entry.refCount;
          if(level != 0) {
            return;
          }

          // Once no segment uses the entry, it is removed and the two extremes of that orientation
          // are recomputed tightly from the remaining entries.
          if(entry.refCount == 0) {
            double ext;
            if(seg.isHorizontal()) {
              Compactor.this.horizontalSegs.removeCell(node);
              Compactor.this.horizontalFree = null;
              ext = Compactor.this.getExtent(LEFT) - Compactor.this.margin;
              Compactor.this.updateExtreme(RIGHT, ext, true);
              ext = Compactor.this.getExtent(RIGHT) + Compactor.this.margin;
              Compactor.this.updateExtreme(LEFT, ext, true);
            } else {
              Compactor.this.verticalSegs.removeCell(node);
              Compactor.this.verticalFree = null;
              ext = Compactor.this.getExtent(TOP) - Compactor.this.margin;
              Compactor.this.updateExtreme(BOTTOM, ext, true);
              ext = Compactor.this.getExtent(BOTTOM) + Compactor.this.margin;
              Compactor.this.updateExtreme(TOP, ext, true);
            }
          }

          pathIt.next();
          if(level != 0) {
            break;
          }
        }

        this.entries = null;
      }
    }

  }
}
