package norterex;

/** Something running or waiting that can be stopped. */
public interface Cancellable {

    /**
     * Asks the running or waiting work to stop.
     */
    void cancel();
}
