package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a repository's log graph: what it shows, in which order, with which query and filter; for the graph's
 * manager, its model, the roots it shows, how far it is to be extended, and the refresh pending for it.
 */
public final class GraphState {

    @Nullable
    private final GraphSpec spec;
    @NotNull
    private final Set remotes;
    @NotNull
    private final Set hiddenRefs;
    @NotNull
    private final Set selectedIds;
    @Nullable
    private final GraphOptions options;
    @Nullable
    private final SortKey sortKey;
    @Nullable
    private final RepoQuery query;
    private final boolean dirty;
    @Nullable
    private final GraphFilter filter;
    private final int loadedCount;
    /** How many commits the graph is to be extended by. */
    final int extent;
    @Nullable
    final RepoModel model;
    @Nullable
    final GraphRoots roots;
    @Nullable
    private final RefreshTarget pendingTask;

    public GraphState(@NotNull GraphSpec spec, @NotNull Set remotes, @NotNull Set hiddenRefs, @NotNull Set selectedIds,
                      @NotNull GraphOptions options, @NotNull SortKey sortKey, @NotNull RepoQuery query, boolean dirty,
                      @Nullable GraphFilter filter, int loadedCount, int extent) {
        // The public constructor leaves model, roots and pending task null; of and extended set
        // them.
        this(spec, remotes, hiddenRefs, selectedIds, options, sortKey, query, dirty, filter, loadedCount, extent, null, null, null);
    }

    private GraphState(@Nullable GraphSpec spec, @NotNull Set remotes, @NotNull Set hiddenRefs, @NotNull Set selectedIds,
                       @Nullable GraphOptions options, @Nullable SortKey sortKey, @Nullable RepoQuery query, boolean dirty,
                       @Nullable GraphFilter filter, int loadedCount, int extent, @Nullable RepoModel model, @Nullable GraphRoots roots,
                       @Nullable RefreshTarget pendingTask) {
        this.spec = spec;
        // The sets are kept as passed; this class makes no copy.
        this.remotes = remotes;
        this.hiddenRefs = hiddenRefs;
        this.selectedIds = selectedIds;
        this.options = options;
        this.sortKey = sortKey;
        this.query = query;
        this.dirty = dirty;
        this.filter = filter;
        this.loadedCount = loadedCount;
        this.extent = extent;
        this.model = model;
        this.roots = roots;
        this.pendingTask = pendingTask;
    }

    /** The model's graph showing the roots. */
    @NotNull
    public static GraphState of(@NotNull RepoModel model, @NotNull GraphRoots roots) {
        // Extent 0: the graph is not to be extended.
        return extended(model, roots, 0);
    }

    /** The model's graph showing the roots, to be extended by the number of commits. */
    @NotNull
    public static GraphState extended(@NotNull RepoModel model, @NotNull GraphRoots roots, int extent) {
        // Only model, roots and extent are set. Spec, options, sort key, query and filter stay
        // null, the sets are empty, loadedCount is 0 and dirty is false.
        return new GraphState(null, Set.of(), Set.of(), Set.of(), null, null, null, false, null, 0, extent, model, roots, null);
    }

    /** The same state, with the refresh that is to bring it up to date. */
    @NotNull
    GraphState withPendingTask(@NotNull RefreshTarget target) {
        // A target that is not pending is stored as null, so getPendingTask() returns null once
        // nothing is left to refresh.
        return new GraphState(spec, remotes, hiddenRefs, selectedIds, options, sortKey, query, dirty, filter, loadedCount, extent, model, roots,
                              target.isPending() ? target : null);
    }

    /** The refresh that is to bring the graph up to date; null if there is none. */
    @Nullable
    public PendingTask getPendingTask() {
        return pendingTask;
    }

    /**
     * Null for states made by of or extended.
     */
    public RepoQuery getQuery() {
        return query;
    }

    @NotNull
    public Set getRemotes() {
        return remotes;
    }
}
