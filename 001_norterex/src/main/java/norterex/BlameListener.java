package norterex;

import org.jetbrains.annotations.NotNull;

/** Hears how the blame of a file goes on and decides how it is computed. */
public interface BlameListener {

    /**
     * A text describing how far the blame has come.
     */
    void setStatus(@NotNull String status);

    /**
     * Asked per repository and may fail with GitException.
     */
    @NotNull
    BlameOptions getOptions(@NotNull RepoAccess repository) throws GitException;

    /** The graph as far as computed; once all lines are attributed, in phase {@link BlamePhase#mergesFinished}. */
    void graphUpdated(@NotNull CommitBlameGraph graph, @NotNull BlamePhase phase, int processedRoots, int rootCount) throws MissingCredentialException;
}
