package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Computes blames for a window and hands them to it. */
interface BlameProvider {

    /** The commit graph the blame of the requested file walks, read from the source. */
    @NotNull
    BlameResult load(@NotNull CommitSource source) throws GitException;

    /** Computes the blame of the file as of the commit, attaches it to the graph as the type and position say, and returns it. */
    BlameGraph generate(@NotNull BlameDataSource blameDataSource, @NotNull ObjectId fileCommitId, @NotNull Map refs, @NotNull CommitBlameGraph attach,
                        int attachType, int attachPos, @NotNull ProgressMonitor pm) throws CancelledException;

    /** Hands the blame graph to the window, attached to the graph. */
    void apply(@NotNull CommitBlameGraph graph, @NotNull BlameGraph blameGraph, int attachType, int attachPos) throws CancelledException;

    /** Tells the window how the blame goes on. */
    void report(@NotNull String changes);
}
