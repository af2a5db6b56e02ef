package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Stashes the changes of the files (git stash push -- files), in the repository of the runner. */
final class StashSaveSelectionTask extends AbstractRepoOperation {

    @NotNull
    private final List<UrlBuilder> paths;
    private final boolean keepIndex;
    private final boolean includeUntracked;
    @Nullable
    private final String message;

    /** @param files the {@link StashEntryRef}s */
    StashSaveSelectionTask(@NotNull Collection files, boolean keepIndex, boolean includeUntracked, @Nullable String message) {
        // Every element must be a StashEntryRef, or the method reference throws ClassCastException
        // here. toList() maps the paths once, at construction, into an unmodifiable list.
        this.paths = ((Collection<StashEntryRef>) files).stream().map(StashEntryRef::getId).toList();
        this.keepIndex = keepIndex;
        this.includeUntracked = includeUntracked;
        this.message = message;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                      @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        // The stash message may be null.
        trailer.getStashCommand().push(paths, keepIndex, includeUntracked, message, console.getOutputListener());
        // After the push, the review ref's stashes are reported changed so that views reload them.
        output.notifyChanged(trailer.getReviewRef(), ChangeType.STASHES, false);
        return null;
    }
}
