package norterex;

/** How a file changed in a commit, as the history walk tells it. */
public enum EntryKind {
    /**
     * Declaration order fixes ordinal() and compareTo; keep it where those are relied on.
     */
    ADDITION,
    MODIFICATION,
    REMOVAL,
    RENAME,
    COPY,
    MOVE
}
