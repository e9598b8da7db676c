package layout.compaction;

/**
 * An owner of paths, known by identity.
 */
public class Owner {
}
