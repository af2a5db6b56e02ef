package norterex;

/** Drops what is kept for repositories that are no longer open. */
@FunctionalInterface
public interface Cleaner {

    /**
     * Returns nothing, so callers cannot tell whether anything was dropped.
     */
    void clean();
}
