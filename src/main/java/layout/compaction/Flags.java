package layout.compaction;

/**
 * Holds the level that the compaction code checks; it stays 0.
 */
class Flags {

  /**
   * Static, so one level holds for all compaction code.
   */
  static int level = 0;
}
