package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stashes all local changes of the repository (git stash push). */
final class StashAllTask extends AbstractRepoOperation {

    private final boolean includeUntracked;
    private final boolean keepIndex;
    @Nullable
    private final String message;

    /** @param includeIgnored not supported: ignored files stay */
    StashAllTask(@NotNull ReviewRef repo, boolean includeUntracked, boolean keepIndex, boolean includeIgnored, @Nullable String message) {
        super(repo);
        this.includeUntracked = includeUntracked;
        this.keepIndex = keepIndex;
        this.message = message;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        // push takes keepIndex before includeUntracked, which is the reverse of the constructor's
        // order.
        trailer.getStashCommand().push(keepIndex, includeUntracked, message, console.getOutputListener());
        // Reached only if push succeeds. A failed push reports no stash change.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.STASHES, false);
        return null;
    }
}
