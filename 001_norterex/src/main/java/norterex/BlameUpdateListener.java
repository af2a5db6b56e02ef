package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Hears how a blame computation goes on. */
public interface BlameUpdateListener {

    /**
     * Receives a progress text to show as the computation goes on.
     */
    void setStatus(@NotNull String status);

    /**
     * The graph as far as computed; {@code entries} are the file's history entries by commit id.
     */
    void graphUpdated(@NotNull CommitBlameGraph graph, @NotNull BlamePhase phase, int processedRoots, int rootCount,
                      @NotNull Map entries) throws MissingCredentialException;
}
