package norterex;

import org.jetbrains.annotations.NotNull;

/** Work that follows a commit in the same repository, e.g. a push. */
public interface PostCommitHook {

    /**
     * A GitException reports that the follow-up work failed.
     */
    void execute(@NotNull TrailerContext context, @NotNull Console console, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException;
}
