package layout.compaction;

/**
 * A box of a {@link Partition}, with the {@link Compactor} that holds its paths.
 */
public class Cell {

  private final Partition partition;
  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;
  private Compactor compactor;

  /**
   * Creates the cell and adds it to partition.
   */
  public Cell(Partition partition, double minX, double minY, double maxX, double maxY) {
    this.partition = partition;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    // Runs after the bounds are set, so a partition that sorts by min x, as CellIndex does, reads
    // final values.
    partition.addCell(this);
  }

  public Partition getPartition() {
    return this.partition;
  }

  public double getMinX() {
    return this.minX;
  }

  public double getMinY() {
    return this.minY;
  }

  public double getMaxX() {
    return this.maxX;
  }

  public double getMaxY() {
    return this.maxY;
  }

  public double getWidth() {
    return this.maxX - this.minX;
  }

  public double getHeight() {
    return this.maxY - this.minY;
  }

  /**
   * Returns this cell's compactor, created on first use with the partition's margin and grid.
   */
  Compactor getCompactor() {
    // Built on first use; the margin and grid are read at that moment and kept for the life of the
    // cell.
    if(this.compactor == null) {
      this.compactor = new Compactor(this, this.partition.getMargin(), this.partition.getGrid());
    }
    return this.compactor;
  }
}
