package norterex;

import java.util.concurrent.Semaphore;

/** Lets one thread through at a time; it is open (or closed) at first. */
final class Gate {

    private final Semaphore semaphore;

    Gate(boolean open) {
        semaphore = new Semaphore(open ? 1 : 0);
    }

    void acquire() {
        // Waits through interrupts; a thread interrupted while waiting gets its interrupt flag
        // back when it passes.
        semaphore.acquireUninterruptibly();
    }

    void release() {
        semaphore.release();
    }
}
