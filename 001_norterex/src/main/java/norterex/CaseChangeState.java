package norterex;

/** How a file's name relates to the index's names that differ only in case. */
public enum CaseChangeState {
    /** No other name differs only in case. */
    none,
    /** The working tree has the file under a name that differs from the index's only in case. */
    changed,
    /** The index has the file twice, under names that differ only in case. */
    duplicate
}
