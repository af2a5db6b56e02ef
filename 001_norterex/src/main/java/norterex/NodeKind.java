package norterex;

/** What a node of the changes view stands for. */
public enum NodeKind {
    /**
     * What a node of the changes view stands for.
     */
    COMMIT
}
