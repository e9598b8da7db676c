package layout.compaction;

/**
 * A closed range of positions from min to max.
 */
public class Interval {

  private final double min;
  private final double max;

  /**
   * Takes min and max as given; Grid.snap builds one only when min <= max.
   */
  public Interval(double min, double max) {
    this.min = min;
    this.max = max;
  }

  public double getMin() {
    return this.min;
  }

  public double getMax() {
    return this.max;
  }
}
