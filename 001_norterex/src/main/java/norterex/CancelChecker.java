package norterex;

/** Asked by a running process whether it should be stopped. */
@FunctionalInterface
public interface CancelChecker {

    /**
     * True once the process should stop.
     */
    boolean isCancelled();
}
