package norterex;

/** Options of a working tree status. */
public enum StatusFlag {
    /** Untracked files are left out. */
    untrackedMissing
}
