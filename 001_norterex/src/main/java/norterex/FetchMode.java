package norterex;

/** Whether submodules are fetched when they are updated. */
public enum FetchMode {
    /** Fetched if the commit their parent records is missing; checked out. */
    on,
    /** Always fetched; checked out. */
    always,
    /** Neither fetched nor checked out. */
    off
}
