package norterex;

/** What a commit of the log is known as when it is created; {@code unknown} until its details are read. */
public enum CommitKind {
    /**
     * The only constant, so every kind has this value.
     */
    unknown
}
