package norterex;

import org.jetbrains.annotations.NotNull;

/** Passes each commit that matches the filter on to the filtered graph. */
class SimpleResultSink implements ResultSink {

    private final CommitFactory factory;
    private final CommitConsumer consumer;
    private final CommitSupplier graph;
    /**
     * Set by the first accepted commit and never reset, so hasResults stays true for the sink's
     * whole life.
     */
    private boolean results;

    SimpleResultSink(CommitFactory factory, CommitConsumer consumer, CommitSupplier graph) {
        this.factory = factory;
        this.consumer = consumer;
        this.graph = graph;
    }

    @Override
    public boolean accept(Commit commit, ObjectId[] remapped, CancelToken token) {
        // Once the token is cancelled, commits are refused with false and are neither passed on
        // nor counted as results.
        if (token.isCancelled()) {
            return false;
        }
        consumer.consume(factory.createFrom(commit, true));
        results = true;
        return true;
    }

    /**
     * Does nothing, since accept already passed on each commit; deferred and result are ignored.
     */
    @Override
    public void finish(boolean deferred, @NotNull GraphResult result) {
        // each commit was passed on when it came
    }

    @Override
    public boolean hasResults() {
        return results;
    }
}
