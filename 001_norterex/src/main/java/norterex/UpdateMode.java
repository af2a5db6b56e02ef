package norterex;

/** How a log cache is brought up to date. */
public enum UpdateMode {
    /** The commits reachable from the starts are loaded, up to the commit net's limit of ancestors. */
    DEFAULT
}
