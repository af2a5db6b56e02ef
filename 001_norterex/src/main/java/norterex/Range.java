package norterex;

/**
 * Decides which of the candidates of the same group are kept.
 */
public enum Range {
    /**
     * SelectionSet.dominates shows how each mode compares candidate order.
     */
    olderEqual,

    younger,

    all
}
