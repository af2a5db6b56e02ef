package norterex;

/** Told after a filter has been applied. */
@FunctionalInterface
public interface FilterCallback {

    /**
     * Runs once per applied text, after applyFilter has returned.
     */
    void filterApplied();
}
