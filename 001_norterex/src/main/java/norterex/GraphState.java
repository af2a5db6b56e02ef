package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The state of a repository's log graph: what it shows, in which order, with which query and filter. */
public final class GraphState {

    @NotNull
    private final GraphSpec spec;
    @NotNull
    private final Set remotes;
    @NotNull
    private final Set hiddenRefs;
    @NotNull
    private final Set selectedIds;
    @NotNull
    private final GraphOptions options;
    @NotNull
    private final SortKey sortKey;
    @NotNull
    private final RepoQuery query;
    private final boolean dirty;
    @Nullable
    private final GraphFilter filter;
    private final int loadedCount;
    private final int extent;

    public GraphState(@NotNull GraphSpec spec, @NotNull Set remotes, @NotNull Set hiddenRefs, @NotNull Set selectedIds,
                      @NotNull GraphOptions options, @NotNull SortKey sortKey, @NotNull RepoQuery query, boolean dirty,
                      @Nullable GraphFilter filter, int loadedCount, int extent) {
        this.spec = spec;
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
    }

    /** The task that brings the graph up to date; a state made here has none. */
    @Nullable
    public PendingTask getPendingTask() {
        return null;
    }

    @NotNull
    public RepoQuery getQuery() {
        return query;
    }

    @NotNull
    public Set getRemotes() {
        return remotes;
    }
}
