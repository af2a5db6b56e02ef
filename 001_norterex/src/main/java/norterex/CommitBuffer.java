package norterex;

/** Holds the commits a repository's log has loaded so far. */
public final class CommitBuffer {
}
