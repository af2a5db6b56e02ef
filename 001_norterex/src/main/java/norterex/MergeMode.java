package norterex;

/** How `git merge` combines the histories. */
public enum MergeMode {
    /** --squash: the changes only, no merge commit. */
    SQUASH,
    /** --no-ff: always a merge commit. */
    NO_FF,
    /** --ff-only: fast-forward or fail. */
    FF_ONLY
}
