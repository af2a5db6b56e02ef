package norterex;

import org.jetbrains.annotations.NotNull;

/** Passes matching commits on; with includeMerges, a merge that joins matching commits (several remapped parents) stays a full commit. */
class ConfigurableResultSink implements ResultSink {

    private final CommitFactory factory;
    private final CommitConsumer consumer;
    private final CommitSupplier graph;
    private final boolean includeMerges;
    private final boolean firstParentOnly;
    private boolean results;

    ConfigurableResultSink(CommitFactory factory, CommitConsumer consumer, CommitSupplier graph, boolean includeMerges, boolean firstParentOnly) {
        this.factory = factory;
        this.consumer = consumer;
        this.graph = graph;
        this.includeMerges = includeMerges;
        this.firstParentOnly = firstParentOnly;
    }

    @Override
    public boolean accept(Commit commit, ObjectId[] remapped, CancelToken token) {
        // A cancelled token stops before the commit is passed on, and false is returned.
        if (token.isCancelled()) {
            return false;
        }
        // A commit stays full only with merges included, all parents followed and two or more
        // remapped parents. Null remapped counts as no parents.
        final boolean joiningMerge = includeMerges && !firstParentOnly && remapped != null && remapped.length > 1;
        consumer.consume(factory.createFrom(commit, !joiningMerge));
        // Set on the first commit passed on and never reset.
        results = true;
        return true;
    }

    @Override
    public void finish(boolean deferred, @NotNull GraphResult result) {
        // each commit was passed on when it came
    }

    @Override
    public boolean hasResults() {
        return results;
    }
}
