package norterex;

/** A flag that threads wait for until it is set; it can be reset for the next round. */
final class ReadyLatch {

    private boolean set;

    ReadyLatch(boolean set) {
        this.set = set;
    }

    synchronized boolean isSet() {
        return set;
    }

    synchronized void set() {
        set = true;
        notifyAll();
    }

    /**
     * Doesn't notify: waiting threads wake only on set().
     */
    synchronized void reset() {
        set = false;
    }

    /** Waits until the flag is set. */
    synchronized void await() throws InterruptedException {
        // Loops because wait() can return spuriously, or after another thread reset the flag.
        while (!set) {
            wait();
        }
    }
}
