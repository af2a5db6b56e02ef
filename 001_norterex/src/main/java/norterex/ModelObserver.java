package norterex;

import org.jetbrains.annotations.NotNull;

/** Is told when a repository model asks for a refresh, got a new state, or was disposed. */
public interface ModelObserver {

    /** Something in the model's repositories changed; see {@link RepoModel#getPendingTrees()}. */
    void modelChanged(@NotNull RepoModel model);

    /** The model has a new state (see {@link RepoModel#getActiveState()}). */
    void modelUpdated(@NotNull RepoModel model);

    /**
     * A ModelState sends this at most once, and sends no changes or updates afterwards.
     */
    void modelDisposed(@NotNull RepoModel model);
}
