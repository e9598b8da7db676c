package layout.compaction;

/**
 * The penalty settings that {@link CompactionSettings} holds.
 */
public class PenaltySettings {

  /**
   * Returns a new instance with the same settings.
   */
  public PenaltySettings copy() {
    // Holds no state, so a new instance carries every setting while staying a distinct object.
    return new PenaltySettings();
  }
}
