package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Brings the commit net of a repository's node cache up to date for a walk of the history from some commits. */
final class LogCacheUpdater {

    @NotNull
    private final NodeCache nodeCache;
    @NotNull
    private final NodeLocator locator;

    LogCacheUpdater(@NotNull NodeCache nodeCache, @NotNull NodeLocator locator) {
        this.nodeCache = nodeCache;
        this.locator = locator;
    }

    /** Loads the starts and their ancestors that the net lacks, until all reachable ones are there (or the net's limit stops it). */
    void update(@NotNull Set<ObjectId> starts, @NotNull ConfigSupplier supplier, @NotNull UpdateMode mode) {
        final TaskRunner2 net = getCache();
        final ConfigReader reader = supplier.get();
        final RepoRef refs = RepoRef.fromConfig(reader, true);
        // loadedBefore starts at -1, so the first pass can never match it.
        for (int loadedBefore = -1; ; ) {
            final Set<ObjectId> missing = new HashSet<>();
            // seen includes the starts, so a start reached again as a parent is not queued twice.
            final Set<ObjectId> seen = new HashSet<>(starts);
            final Deque<ObjectId> pending = new ArrayDeque<>(starts);
            while (!pending.isEmpty()) {
                final ObjectId id = pending.poll();
                final Commit commit = net.findCommit(id);
                if (commit == null) {
                    // A commit the net lacks ends this branch of the walk, because its parents are
                    // unknown until it is loaded.
                    missing.add(id);
                    continue;
                }
                for (ObjectId parent : commit.getParents()) {
                    if (seen.add(parent)) {
                        pending.add(parent);
                    }
                }
            }
            // The loop stops when nothing is missing, or when the last load reached no new commits
            // (seen did not grow), e.g. at the net's limit; this keeps it finite.
            if (missing.isEmpty() || seen.size() == loadedBefore) {
                return;
            }
            loadedBefore = seen.size();
            // Only the missing ids are loaded. The next pass walks again from the starts to find
            // what the new commits' parents still lack.
            net.run(refs, missing, true, net.createStage(nodeCache, locator), supplier, NodeHandleFactory.get().create(locator.getKey()),
                    new CancelHandler(), NodeFilters.ALL, ErrorReporter.DEFAULT);
        }
    }

    /** The net the updates load. */
    @NotNull
    TaskRunner2 getCache() {
        return nodeCache.getCommitNet();
    }
}
