package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the tasks of the Bitbucket Server provider that change comments and pull requests on the server. */
final class StashTaskFactory implements ModelSource {

    @NotNull
    private final AppContext context;
    @NotNull
    private final BitbucketServerProvider provider;

    StashTaskFactory(@NotNull AppContext context, @NotNull BitbucketServerProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    @NotNull
    public Action createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                   @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        final RemoveRepositoryAction action = new RemoveRepositoryAction(this, context, (RefEntry) comment);
        // The server is looked up when the action runs, from the source it runs on.
        return (from, id, trailer, console, output, refresh, mode, cancel, dialogs) -> action.executeOn(trailer.getReviewRef(), server(from), trailer, console,
                                                                                                     output, refresh, mode, cancel, dialogs);
    }

    @Override
    @Nullable
    public Action editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                            @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // The edit is submitted at once, so callers get no action back.
        new NamedRepositoryAction(this, context, (RefEntry) comment, text).submit(provider.context, source, server(source));
        return null;
    }

    @Override
    @Nullable
    public Action replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                               @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // Like an edit, the reply is submitted at once and null is returned.
        new NamedRepositoryAction(this, context, (RefEntry) comment, text).submit(provider.context, source, server(source));
        return null;
    }

    @Override
    @NotNull
    public Action rejectPullRequest(@NotNull Commentable request, @Nullable String text, @NotNull RepoSource source, @NotNull TaskRequest rules,
                                    @NotNull AppContext appContext, @NotNull DialogResultHandler handler) {
        // The decline sends no text. The given text is not passed to the server.
        return (from, id, trailer, console, output, refresh, mode, cancel, dialogs) -> server(from).decline((StashRepo) request);
    }

    @NotNull
    private StashServer server(@NotNull RepoSource source) {
        // Fails when the provider has no state for the repository. The state's site must be a
        // StashServer.
        return (StashServer) Check.notNull(provider.getState(source.getRepository())).getSite();
    }
}
