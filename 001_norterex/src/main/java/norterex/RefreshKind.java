package norterex;

/** How a file is refreshed: {@code DEFAULT} re-reads its state and content. */
public enum RefreshKind {
    /**
     * This is the only constant, so a switch over RefreshKind has just this case.
     */
    DEFAULT
}
