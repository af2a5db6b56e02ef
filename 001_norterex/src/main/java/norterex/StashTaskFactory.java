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
    public DeleteCommentsTask.Step createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                                    @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        final RemoveRepositoryAction action = new RemoveRepositoryAction(this, context, (RefEntry) comment);
        return (from, id, trailer, console, output, ref, cancel, mode, dialogs) -> action.executeOn(ref, server(from), trailer, console, output, key -> {
        }, mode, cancel, dialogs);
    }

    @Override
    @Nullable
    public CommentActionBase editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                            @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        new NamedRepositoryAction(this, context, (RefEntry) comment, text).submit(provider.context, source, server(source));
        return null;
    }

    @Override
    @Nullable
    public CommentActionBase replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                               @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        new NamedRepositoryAction(this, context, (RefEntry) comment, text).submit(provider.context, source, server(source));
        return null;
    }

    @Override
    public void rejectPullRequest(@NotNull Commentable request, @NotNull RepoSource source, @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        StashTaskBase.submit(provider.context, source, (trailer, console, output, mode, cancel) -> server(source).decline((StashRepo) request));
    }

    @NotNull
    private StashServer server(@NotNull RepoSource source) {
        return (StashServer) Check.notNull(provider.getState(source.getRepository())).getSite();
    }
}
