package norterex;

/** What the user chose about the local changes before an operation (see {@link OperationLauncher}). */
public enum Answer {
    /** Discard them: the operation is forced. */
    yes,
    /** Keep them: the operation runs as it is. */
    no
}
