package norterex;

import org.jetbrains.annotations.NotNull;

/** The commits of a repository's log, loaded once and kept for the commit chooser. */
public interface CommitCache {

    /** The log model the commits were loaded from. */
    @NotNull
    Model getModel();

    @NotNull
    Commits getCommits();

    /**
     * The model belongs to the repository window. Once it is disposed, its repository should not
     * be used.
     */
    interface Model {
        /** The repository whose log the model shows. */
        @NotNull
        ReviewRef getRepository();

        /** Whether the model was closed (with its repository window). */
        boolean isDisposed();
    }

    interface Commits {
        int getCount();
    }
}
