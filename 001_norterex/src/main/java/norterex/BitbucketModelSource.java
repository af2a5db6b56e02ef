package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Changes the comments and pull requests of the Bitbucket provider on bitbucket.org, in the background. */
final class BitbucketModelSource implements ModelSource {

    @NotNull
    private final AppContext context;
    @NotNull
    private final BitbucketProvider provider;

    BitbucketModelSource(@NotNull AppContext context, @NotNull BitbucketProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    @NotNull
    public Action createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                   @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // The delete runs when the returned action runs, with the source handed to it then.
        return (from, id, trailer, console, output, refresh, mode, cancel, dialogs) -> change(from, "DELETE", comment, null);
    }

    @Override
    @Nullable
    public Action editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                            @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // Editing is queued at once and null returned. The body is {"content":{"raw":"..."}}, with
        // the text quoted as a JSON string.
        StashTaskBase.submit(provider.context, source, (trailer, console, output, mode, cancel) -> change(source, "PUT", comment, "{\"content\":{\"raw\":" + StashSession.quote(text) + "}}"));
        return null;
    }

    @Override
    @Nullable
    public Action replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                               @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // The parent id threads the reply under the comment it answers.
        StashTaskBase.submit(provider.context, source, (trailer, console, output, mode, cancel) -> change(source, "POST", comment, "{\"content\":{\"raw\":" + StashSession.quote(text)
                                                                               + "},\"parent\":{\"id\":" + comment.getId() + "}}"));
        return null;
    }

    @Override
    @NotNull
    public Action rejectPullRequest(@NotNull Commentable request, @Nullable String text, @NotNull RepoSource source, @NotNull TaskRequest rules,
                                    @NotNull AppContext appContext, @NotNull DialogResultHandler handler) {
        // Declining runs only when the returned action runs.
        return (from, id, trailer, console, output, refresh, mode, cancel, dialogs) -> site(from).decline((BitbucketItem) request);
    }

    private void change(@NotNull RepoSource source, @NotNull String method, @NotNull Node comment, @Nullable String json) throws GitException {
        // The repository must have provider state; Check.notNull fails otherwise.
        site(source).changeComment(method, comment.getId(), Check.notNull(provider.getState(source.getRepository())), json);
    }

    @NotNull
    private BitbucketSite site(@NotNull RepoSource source) {
        // The state's site is always a BitbucketSite for this provider's repositories.
        return (BitbucketSite) Check.notNull(provider.getState(source.getRepository())).getSite();
    }
}
