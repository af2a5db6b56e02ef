package norterex;

/** Where a commit of the current branch is: only here (ahead of the upstream), or in the upstream too. */
public enum AheadKind {
    /**
     * The commit is not among the upstream's commits.
     */
    AHEAD,
    IN_UPSTREAM
}
