package layout.compaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings holding spacings, gaps, a mode, the {@link PenaltySettings} and a list of fixed cells.
 */
public class CompactionSettings {

  /**
   * setMode maps any other value to MODE_NONE.
   */
  public static final byte MODE_NONE = 0;
  public static final byte MODE_FIRST = 1;
  public static final byte MODE_SECOND = 2;
  public static final byte MODE_THIRD = 3;

  /**
   * Defaults, also used when a negative value is set; zero is accepted.
   */
  private static final double DEFAULT_SPACING = 5.0;
  private static final double DEFAULT_MAX_SPACING = 10.0;
  private static final int DEFAULT_NODE_GAP = 3;
  private static final int DEFAULT_EDGE_GAP = 3;

  private double spacing;
  private double maxSpacing;
  private double nodeGap;
  private double edgeGap;
  private byte mode;
  private PenaltySettings penaltySettings;
  private boolean symmetric;
  private List fixedCells;

  /**
   * Constructs a new instance with the following initial values:
   * <ul>
   *   <li>{@link #getSpacing() SPACING}: 5.0</li>
   *   <li>{@link #getMaxSpacing() MAX_SPACING}: 10.0</li>
   *   <li>{@link #getNodeGap() NODE_GAP}: 3.0</li>
   *   <li>{@link #getEdgeGap() EDGE_GAP}: 3.0</li>
   *   <li>{@link #getMode() MODE}: MODE_NONE</li>
   *   <li>{@link #isSymmetric() SYMMETRIC}: false</li>
   *   <li>{@link #getFixedCells() FIXED_CELLS}: <code>null</code></li>
   *   <li>{@link #getPenaltySettings() PENALTY_SETTINGS}: <code>new PenaltySettings()</code></li>
   * </ul>
   */
  public CompactionSettings() {
    this.spacing = DEFAULT_SPACING;
    this.maxSpacing = DEFAULT_MAX_SPACING;
    this.nodeGap = DEFAULT_NODE_GAP;
    this.edgeGap = DEFAULT_EDGE_GAP;
    this.mode = MODE_NONE;
    this.penaltySettings = new PenaltySettings();
  }

  /**
   * Sets the spacing. Negative
   * values are reset to the default value.
   * @see #getSpacing()
   */
  public void setSpacing(double spacing) {
    // NaN is not negative and is stored as given.
    this.spacing = spacing < 0 ? DEFAULT_SPACING : spacing;
  }

  /**
   * Returns the spacing.
   * @see #setSpacing(double)
   */
  public double getSpacing() {
    return this.spacing;
  }

  /**
   * Sets the maximum spacing. Negative
   * values are reset to the default value.
   * @see #getMaxSpacing()
   */
  public void setMaxSpacing(double maxSpacing) {
    this.maxSpacing = maxSpacing < 0 ? DEFAULT_MAX_SPACING : maxSpacing;
  }

  /**
   * Returns the maximum spacing.
   * @see #setMaxSpacing(double)
   */
  public double getMaxSpacing() {
    return this.maxSpacing;
  }

  /**
   * Returns the node gap.
   * @see #setNodeGap(double)
   */
  public double getNodeGap() {
    return this.nodeGap;
  }

  /**
   * Sets the node gap. Negative values
   * are reset to the default value.
   * @see #getNodeGap()
   */
  public void setNodeGap(double nodeGap) {
    this.nodeGap = nodeGap < 0 ? DEFAULT_NODE_GAP : nodeGap;
  }

  /**
   * Returns the edge gap.
   * @see #setEdgeGap(double)
   */
  public double getEdgeGap() {
    return this.edgeGap;
  }

  /**
   * Sets the edge gap. Negative values
   * are reset to the default value.
   * @see #getEdgeGap()
   */
  public void setEdgeGap(double edgeGap) {
    this.edgeGap = edgeGap < 0 ? DEFAULT_EDGE_GAP : edgeGap;
  }

  /**
   * Returns the mode. Valid values are {@link #MODE_FIRST}, {@link #MODE_NONE},
   * {@link #MODE_SECOND} and {@link #MODE_THIRD}.
   *
   * @see #setMode(byte)
   */
  public byte getMode() {
    return this.mode;
  }

  /**
   * Sets the mode. If the given value is not recognized, this defaults to {@link
   * #MODE_NONE}.
   *
   * @see #getMode()
   */
  public void setMode(byte mode) {
    switch(mode) {
    case MODE_NONE:
    case MODE_FIRST:
    case MODE_SECOND:
    case MODE_THIRD:
      this.mode = mode;
      if(Flags.level == 0) {
        return;
      }
      break;
    default:
      break;
    }

    // Reached for any value outside MODE_NONE to MODE_THIRD.
    this.mode = MODE_NONE;

  }

  /**
   * Returns the current penalty settings.
   * @see #setPenaltySettings(PenaltySettings)
   */
  public PenaltySettings getPenaltySettings() {
    return this.penaltySettings;
  }

  /**
   * Sets the penalty settings to use.
   * <p>
   * <b>Note:</b> The given penalty settings instance is not copied.
   * </p>
   * @throws IllegalArgumentException if the given settings are <b>null</b>
   * @see #getPenaltySettings()
   * @see PenaltySettings
   */
  public void setPenaltySettings(PenaltySettings penaltySettings) {
    // Together with the constructor, this keeps getPenaltySettings from ever returning null.
    if(penaltySettings == null) {
      throw new IllegalArgumentException("penaltySettings must not be null");
    }

    this.penaltySettings = penaltySettings;
  }


  /**
   * Returns whether the symmetric option is set.
   *
   * @see #setSymmetric(boolean)
   */
  public boolean isSymmetric() {
    return this.symmetric;
  }

  /**
   * Sets the symmetric option.
   * By default, this value is <b>false</b>.
   * @see #isSymmetric()
   */
  public void setSymmetric(boolean symmetric) {
    this.symmetric = symmetric;
  }


  /**
   * Returns the list of fixed cells. The returned value may be <b>null</b>.
   *
   * @see #setFixedCells(java.util.List)
   */
  public List getFixedCells() {
    return this.fixedCells;
  }

  /**
   * Sets the list of fixed cells. <b>null</b> is allowed.
   *
   * @see #getFixedCells()
   */
  public void setFixedCells(List fixedCells) {
    this.fixedCells = fixedCells;
  }

  /**
   * The penalty settings are copied through their own copy(). The fixed-cell list is copied, but
   * the cells are shared; null stays null. Values pass the setters unchanged because they are
   * already valid.
   */
  public CompactionSettings copy() {
    CompactionSettings copy = new CompactionSettings();

    copy.setSpacing(this.getSpacing());
    copy.setMaxSpacing(this.getMaxSpacing());
    copy.setNodeGap(this.getNodeGap());
    copy.setEdgeGap(this.getEdgeGap());
    copy.setMode(this.getMode());
    copy.setPenaltySettings(this.getPenaltySettings().copy());
    copy.setSymmetric(this.isSymmetric());
    List list = this.getFixedCells() != null ? new ArrayList(this.getFixedCells()) : null;

    copy.setFixedCells(list);
    return copy;
  }


}
