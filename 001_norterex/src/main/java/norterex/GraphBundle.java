package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log graphs of a refresh: the base graph of the roots, the one with the stashes, and the one with the focused
 * commits (the one shown), with what they were built from.
 */
public final class GraphBundle {

    @NotNull
    private final GraphRoots roots;
    @NotNull
    private final GraphPair focusGraph;
    @NotNull
    private final GraphPair stashGraph;
    @NotNull
    private final GraphPair baseGraph;
    @Nullable
    private final GraphOptions options;
    @Nullable
    private final Filter filter;
    @NotNull
    private final RepoSnapshot snapshot;
    @NotNull
    private final Set<?> focusIds;

    public GraphBundle(@NotNull GraphRoots roots, @NotNull GraphPair focusGraph, @NotNull GraphPair stashGraph, @NotNull GraphPair baseGraph,
                       @Nullable GraphOptions options, @Nullable Filter filter, @NotNull RepoSnapshot snapshot, @NotNull Set<?> focusIds) {
        this.roots = roots;
        this.focusGraph = focusGraph;
        this.stashGraph = stashGraph;
        this.baseGraph = baseGraph;
        this.options = options;
        this.filter = filter;
        this.snapshot = snapshot;
        // An unmodifiable copy, so later changes to the caller's set don't show here. Set.copyOf
        // throws on null elements.
        this.focusIds = Set.copyOf(focusIds);
    }

    @NotNull
    public GraphRoots getRoots() {
        return roots;
    }

    /** The graph shown. */
    @NotNull
    public GraphPair getGraphHolder() {
        // The same graph as getFocusGraph: the focused graph is the one shown.
        return focusGraph;
    }

    @NotNull
    public GraphPair getFocusGraph() {
        return focusGraph;
    }

    @NotNull
    public GraphPair getStashGraph() {
        return stashGraph;
    }

    @NotNull
    public GraphPair getBaseGraph() {
        return baseGraph;
    }

    @Nullable
    public GraphOptions getOptions() {
        return options;
    }

    @Nullable
    public Filter getFilter() {
        return filter;
    }

    @NotNull
    public RepoSnapshot getSnapshot() {
        return snapshot;
    }

    /** The focused commits. */
    @NotNull
    public Set<?> getRefSet() {
        // The focused commits given at construction, as the unmodifiable copy.
        return focusIds;
    }
}
