package norterex;

import org.jetbrains.annotations.NotNull;

/** A log graph with the request it was built for. */
public final class GraphPair {

    @NotNull
    public final CommitGraph graph;
    @NotNull
    public final GraphRequest request;

    /**
     * The request stays with the graph, so a result can be matched to what asked for it.
     */
    public GraphPair(@NotNull CommitGraph graph, @NotNull GraphRequest request) {
        this.graph = graph;
        this.request = request;
    }
}
