package norterex;

/** What a commit row of the log graph shows: a commit, or a merge commit (more than one parent). */
public enum RowKind {
    COMMIT,
    /**
     * Two or more parents; a single parent is COMMIT.
     */
    MERGE
}
