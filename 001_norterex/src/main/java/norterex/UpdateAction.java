package norterex;

import org.jetbrains.annotations.NotNull;

/** An operation on a repository after which its submodules are updated (see {@link SubmoduleUpdater#updateWithFallback}). */
public abstract class UpdateAction {

    /** Whether the submodules are updated after the operation. */
    public final boolean withSubmodules;

    protected UpdateAction() {
        // By default the submodules are updated after the operation.
        this(true);
    }

    /**
     * Pass false for an operation after which the submodules are left as they are.
     */
    protected UpdateAction(boolean withSubmodules) {
        this.withSubmodules = withSubmodules;
    }

    /** Performs the operation; false if it did not change the repository. */
    public abstract boolean run(@NotNull TrailerContext repository, @NotNull Console console, @NotNull Output output, @NotNull Mode mode,
                                @NotNull CancelToken cancelToken) throws GitException;
}
