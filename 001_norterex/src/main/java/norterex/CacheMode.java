package norterex;

/** Whether a built working-tree model keeps what it was built from, so that a later scan can update only parts of it. */
public enum CacheMode {
    /** It keeps it: later scans may be partial. */
    permanent,
    /** It drops it: each scan is a full one. */
    transientOnly
}
