package layout.compaction;

import java.util.ArrayList;
import java.util.List;
import y.geom.Rectangle;

/**
 * The cells of a layout, with the margin and the grid (null for none) their compactors use.
 */
public class Partition {

  private final double margin;
  private final Grid grid;
  private final List cells = new ArrayList();

  public Partition(double margin, Grid grid) {
    this.margin = margin;
    this.grid = grid;
  }

  public double getMargin() {
    return this.margin;
  }

  public Grid getGrid() {
    return this.grid;
  }

  // Called by the Cell constructor.
  void addCell(Cell cell) {
    // Keeps insertion order, which getCells returns.
    this.cells.add(cell);
  }

  /**
   * Returns the cells whose box meets r, borders included.
   */
  public List getCells(Rectangle r) {
    List result = new ArrayList();
    for(int i = 0; i < this.cells.size(); ++i) {
      Cell c = (Cell)this.cells.get(i);
      if(meets(c, r)) {
        result.add(c);
      }
    }
    return result;
  }

  static boolean meets(Cell c, Rectangle r) {
    // Borders count: a cell ending at x 100 meets a rectangle starting at x 100, so both cells
    // beside a shared border match.
    return c.getMinX() <= r.getMaxX() && c.getMaxX() >= r.getMinX() && c.getMinY() <= r.getMaxY() && c.getMaxY() >= r.getMinY();
  }
}
