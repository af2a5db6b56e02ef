package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Drops stashes, known by their commits (git stash drop). */
final class StashDropTask extends AbstractRepoOperation {

    @NotNull
    private final List stashes;

    StashDropTask(@NotNull ReviewRef repo, @NotNull List stashes) {
        super(repo);
        this.stashes = stashes;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        final StashCommand command = trailer.getStashCommand();
        // Raw list: every element must be an ObjectId. Stashes are dropped in list order, and a
        // failure stops the loop after the earlier drops.
        for (ObjectId stash : (List<ObjectId>) stashes) {
            command.dropStash(stash, console.getOutputListener());
        }
        // Reported once, after all drops, and only if none failed.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.STASHES, false);
        return null;
    }
}
