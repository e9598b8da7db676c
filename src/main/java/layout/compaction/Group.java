package layout.compaction;

/**
 * Groups segments by identity.
 */
public class Group {
}
