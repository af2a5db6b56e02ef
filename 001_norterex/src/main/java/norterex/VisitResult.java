package norterex;

/** How a walk goes on after a visit. */
public enum VisitResult {
    /**
     * Go on, into the visited directory too.
     */
    continu,
    /** Not into the visited directory. */
    skip,
    /**
     * End the whole walk.
     */
    stop
}
