package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Comments on the Bitbucket Server pull request whose head the commit is. */
final class StashCommentTask extends StashTaskBase {

    @NotNull
    private final ObjectId commit;
    @NotNull
    private final String text;

    StashCommentTask(@NotNull ObjectId commit, @Nullable ObjectId parent, @NotNull String text, @NotNull BitbucketServerProvider provider,
                     @NotNull AppContext context) {
        super(context);
        this.commit = commit;
        this.text = text;
    }

    /**
     * Only stashRepo is used. It must be a StashServer, or the cast throws ClassCastException.
     */
    @Override
    protected void executeOn(@NotNull ReviewRef key, @NotNull RepoTarget stashRepo, @NotNull TrailerContext refEntries, @NotNull Console settingsStore,
                             @NotNull Output cacheOptions, @NotNull RefreshContext context, @NotNull Mode tree, @NotNull CancelToken dialog,
                             @NotNull DialogResultHandler apiService) throws GitException {
        ((StashServer) stashRepo).addComment(commit, text);
    }
}
