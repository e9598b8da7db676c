package layout.compaction;

/**
 * Keys of the data providers the compaction code reads from a graph.
 */
public class Keys {

  /**
   * A data map holding, per node or owner, the list of its registered paths.
   */
  public static final Object PATHS = "layout.compaction.Keys.PATHS";
}
