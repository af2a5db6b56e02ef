package norterex;

import org.jetbrains.annotations.NotNull;

/** The log that was rebuilt. */
public final class LogUpdateContext {

    /**
     * The rebuilt log's graph, handed to each LogUpdateListener.
     */
    @NotNull
    private final CommitGraph graph;

    public LogUpdateContext(@NotNull CommitGraph graph) {
        this.graph = graph;
    }

    @NotNull
    public CommitGraph getGraph() {
        return graph;
    }
}
