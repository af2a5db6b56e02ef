package norterex;

/** Tells a running operation whether it should stop. */
public interface CancelToken {

    /** Never cancelled. */
    CancelToken NONE = new CancelToken() {
        @Override
        public boolean isCancelled() {
            return false;
        }

        // NONE ignores this, since it can never be cancelled anyway.
        @Override
        public void setEnabled(boolean enabled) {
        }
    };

    /**
     * Polled while the operation runs; CancelledException.check turns true into a throw.
     */
    boolean isCancelled();

    /** Whether the user may cancel from now on (e.g. shows the cancel button for a long-running remote command). */
    void setEnabled(boolean enabled);
}
