package norterex;

import org.jetbrains.annotations.NotNull;

/** Where a blame session hands its results: a window's blame view. */
interface BlameSink {

    /**
     * Shows the graph as the blame graph presents it; it is attached to what is shown as the type and position say (0: it
     * replaces it); {@code last} if no more results come.
     */
    void apply(@NotNull CommitBlameGraph graph, @NotNull BlameGraph blameGraph, int attachType, int attachPos, @NotNull BlameOptions options,
               boolean last);

    /** Shows how the blame goes on, or why it failed. */
    void report(@NotNull String status);
}
