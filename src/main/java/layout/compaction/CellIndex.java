package layout.compaction;

import java.util.ArrayList;
import java.util.List;
import y.geom.Rectangle;

/**
 * A partition that also keeps its cells sorted by min x, so that {@link #findCells(Rectangle)}
 * stops at the first cell starting right of the region.
 */
public class CellIndex extends Partition {

  private final List byMinX = new ArrayList();

  public CellIndex(double margin, Grid grid) {
    super(margin, grid);
  }

  void addCell(Cell cell) {
    // Added to the base list first, so getCells also sees the cell.
    super.addCell(cell);
    int i = this.byMinX.size();
    // Steps back only past larger min x, so equal min x keep insertion order; min x 0, 200, then
    // 100 puts 100 at index 1.
    while(i > 0 && ((Cell)this.byMinX.get(i - 1)).getMinX() > cell.getMinX()) {
      --i;
    }
    this.byMinX.add(i, cell);
  }

  /**
   * Returns the cells whose box meets r, borders included, in order of min x.
   */
  public List findCells(Rectangle r) {
    List result = new ArrayList();
    for(int i = 0; i < this.byMinX.size(); ++i) {
      Cell c = (Cell)this.byMinX.get(i);
      // Every later cell starts further right, so none can meet r.
      if(c.getMinX() > r.getMaxX()) {
        break;
      }
      if(meets(c, r)) {
        result.add(c);
      }
    }
    return result;
  }
}
