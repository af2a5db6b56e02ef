package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Changes GitHub comments and pull requests on the server, as commands of the repository. */
final class GitHubModelSource implements ModelSource {

    /** A change made through the repository's GitHub client. */
    @FunctionalInterface
    interface Change {
        void apply(@NotNull GitHubClient client) throws IOException;
    }

    @NotNull
    private final AppContext context;
    @NotNull
    private final GitHubService service;

    GitHubModelSource(@NotNull AppContext context, @NotNull GitHubService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    @NotNull
    public CommentActionBase createDeleteTask(@NotNull Node comment, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                              @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // The node is cast to ApiComment only when the task runs, so a wrong node fails then, not
        // now.
        return operation(client -> client.deleteComment((ApiComment) comment));
    }

    @Override
    @NotNull
    public CommentActionBase editComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                         @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        // Same late cast as for deleting.
        return operation(client -> client.editComment((ApiComment) comment, text));
    }

    /** GitHub's comments of pull requests have no replies. */
    @Override
    @Nullable
    public CommentActionBase replyToComment(@NotNull Node comment, @NotNull String text, @NotNull RepoSource source, @NotNull RepositoryId repository,
                                            @NotNull TaskRequest rules, @NotNull DialogResultHandler handler) {
        return null;
    }

    @Override
    @NotNull
    public CommentActionBase rejectPullRequest(@NotNull Commentable request, @Nullable String text, @NotNull RepoSource source, @NotNull TaskRequest rules,
                                               @NotNull AppContext appContext, @NotNull DialogResultHandler handler) {
        // Rejecting closes the pull request on GitHub without merging it.
        return operation(client -> client.close((GitHubPullRequest) request));
    }

    /** The change as an operation on the repository's pull requests. */
    @NotNull
    CommentActionBase operation(@NotNull Change change) {
        // Each call makes a new action bound to this source's context and service.
        return new CommentActionBase(context, service) {
            @Override
            protected void execute(@NotNull ReviewRef reviewRef, @NotNull CommentUpdater updater, @NotNull ReviewOptions reviewOptions,
                                   @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext,
                                   @NotNull Mode mode, @NotNull CancelToken cancelToken, @NotNull DialogResultHandler monitor) throws IOException {
                // The updater must be a GitHubClient; any other throws ClassCastException when the
                // action executes.
                change.apply((GitHubClient) updater);
            }
        };
    }
}
