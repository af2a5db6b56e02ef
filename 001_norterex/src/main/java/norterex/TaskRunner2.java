package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's commit net: the commits loaded so far, and the refs of the last load. Loads run with {@link #run}; a
 * function reads the net with {@link #withRepo}. It is its own node cache, so that later loads can take commits from it.
 */
public final class TaskRunner2 implements NodeCache {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log.commits");

    @NotNull
    private final Settings2 settings;
    /**
     * Guarded by this object's lock. Repo's methods read it unlocked and rely on running inside
     * withRepo.
     */
    private final Map<ObjectId, Commit> commits = new HashMap<>();
    @Nullable
    private RepoRef refs;

    public TaskRunner2(@NotNull Settings2 settings) {
        this.settings = settings;
    }

    @NotNull
    @Override
    public TaskRunner2 getCommitNet() {
        return this;
    }

    /** A stage for loads of the located repository that take commits from the cache first. */
    @NotNull
    public StageSet createStage(@NotNull NodeCache cache, @NotNull NodeLocator locator) {
        return new StageSet(cache, locator);
    }

    /**
     * Loads the start commits the filters accept, with their ancestors if asked (up to the settings' limit), and takes
     * the refs as the net's refs. Commits the repository lacks are reported and set the handler.
     */
    public synchronized void run(@NotNull RepoRef refs, @NotNull Set<ObjectId> starts, boolean withAncestors, @NotNull StageSet stage,
                                 @NotNull ConfigSupplier supplier, @NotNull NodeHandle handle, @NotNull CancelHandler missing,
                                 @NotNull NodeFilters filters, @NotNull ErrorReporter errors) {
        // The refs are replaced even if no commit loads; commits from earlier runs stay in the
        // net.
        this.refs = refs;
        final ConfigReader reader = supplier.get();
        // Shallow commits are stored without parents, since those parents are not in the
        // repository.
        final Set<ObjectId> shallow = reader.getShallowCommits();
        final Deque<ObjectId> pending = new ArrayDeque<>(starts);
        int ancestors = 0;
        while (!pending.isEmpty()) {
            final ObjectId id = pending.poll();
            // An already loaded commit is skipped together with its parents, so a later run does
            // not extend ancestry below commits it already has.
            if (commits.containsKey(id) || !filters.accepts(id)) {
                continue;
            }
            // The stage's commit is used before the repository is asked.
            Commit commit = stage.find(id);
            if (commit == null) {
                final CommitInfo info = reader.findCommit(id);
                if (info == null) {
                    errors.setText("Commit " + ObjectIds.shortName(id) + " of " + handle + " is missing");
                    // A missing commit is skipped, not fatal; the loop goes on with the rest.
                    missing.set(true);
                    continue;
                }
                commit = new Commit(info.getId(), shallow.contains(info.getId()) ? List.of() : info.getParents());
            }
            commits.put(id, commit);
            // The limit counts commits whose parents get queued, not generations. With a limit of
            // 2, only the first two commits polled queue their parents, starts included.
            if (withAncestors && ancestors++ < settings.getMaxAncestors()) {
                pending.addAll(commit.getParents());
            }
        }
        LOG.debug(() -> "Commit net of " + stage.getLocator() + " holds " + commits.size() + " commits");
    }

    /** What the function makes of the net. */
    public synchronized Object withRepo(@NotNull Function<Repo, Object> function) {
        // The Repo reads the net without the lock, so use it only inside the function, not after
        // it returns.
        return function.apply(new Repo());
    }

    /** The loaded commit, or null. */
    @Nullable
    synchronized Commit findCommit(@NotNull ObjectId id) {
        return commits.get(id);
    }

    /** Visits a commit of a walk; false stops the walk. */
    @FunctionalInterface
    public interface Walk {
        boolean visit(@NotNull Commit commit, @NotNull Parents parents);
    }

    /** Goes through a commit's parents in order until the callback returns false. */
    @FunctionalInterface
    public interface Parents {
        void visit(@NotNull Commit commit, @NotNull Predicate<ObjectId> callback);
    }

    /** The net as a function reads it. */
    public final class Repo {

        private Repo() {
        }

        @NotNull
        public RepoRef getRepoRef() {
            // Fails until run() has set the refs once.
            return Check.notNull(refs, "commit net loaded");
        }

        /** The branch's upstream, or null. */
        @Nullable
        public TrackingInfo getTracking(@NotNull RefName branch) {
            final RefName upstream = getRepoRef().getUpstream(branch);
            return upstream != null ? new TrackingInfo(branch, upstream) : null;
        }

        /** A walker over the loaded commits. */
        @NotNull
        public GraphWalker getWalker() {
            // A commit not in the net gives null parents.
            return new GraphWalker(id -> {
                final Commit commit = commits.get(id);
                return commit != null ? commit.getParents() : null;
            });
        }

        /** Where paths to the loaded commit start; null if it is not loaded. */
        @Nullable
        public PathFinder findPath(@NotNull ObjectId id, boolean required) {
            if (commits.containsKey(id)) {
                return new PathFinder(id);
            }
            Check.isTrue(!required, () -> "Commit " + id + " is not loaded");
            return null;
        }

        /** Walks the loaded commits from the starts, each after its children, until the walk says stop. */
        public void walk(@NotNull Set<ObjectId> starts, @NotNull Walk walk) {
            // Per reached commit, the number of its children among the reached commits; a commit
            // becomes ready when this drops to 0.
            final Map<ObjectId, Integer> children = new HashMap<>();
            final Set<ObjectId> seen = new LinkedHashSet<>();
            final Deque<ObjectId> pending = new ArrayDeque<>();
            for (ObjectId start : starts) {
                // Starts that are not loaded are ignored; a duplicate start enters once.
                if (commits.containsKey(start) && seen.add(start)) {
                    pending.add(start);
                }
            }
            while (!pending.isEmpty()) {
                // Only loaded parents are followed. The Parents callback still gets every parent,
                // loaded or not.
                for (ObjectId parent : commits.get(pending.poll()).getParents()) {
                    if (commits.containsKey(parent)) {
                        children.merge(parent, 1, Integer::sum);
                        if (seen.add(parent)) {
                            pending.add(parent);
                        }
                    }
                }
            }
            // The commits with no reached children, i.e. the starts that are not ancestors of
            // other starts.
            final Deque<ObjectId> ready = new ArrayDeque<>();
            for (ObjectId id : seen) {
                if (!children.containsKey(id)) {
                    ready.add(id);
                }
            }
            final Parents parents = (commit, callback) -> {
                for (ObjectId parent : commit.getParents()) {
                    if (!callback.test(parent)) {
                        return;
                    }
                }
            };
            // Children before parents. Example: C has parents A and B, and B has parent A; from
            // {C} the order is C, B, A, since A waits for both C and B.
            while (!ready.isEmpty()) {
                final Commit commit = commits.get(ready.poll());
                if (!walk.visit(commit, parents)) {
                    return;
                }
                for (ObjectId parent : commit.getParents()) {
                    if (children.containsKey(parent) && children.merge(parent, -1, Integer::sum) == 0) {
                        ready.add(parent);
                    }
                }
            }
        }

        /** Whether the branch of the key (see {@link BranchInfo#getKey()}) is shown. */
        @NotNull
        public Visibility getVisibility(@NotNull RefName key) {
            // Depends only on the key's name, not on the loaded refs.
            return key.isHidden() ? Visibility.HIDDEN : Visibility.VISIBLE;
        }
    }
}
