package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A change of a GitHub pull request or its comments, run as a command of the repository through the GitHub client of the
 * repository's remote; the window then refreshes the repository, and with it the pull requests.
 */
abstract class CommentActionBase implements Action {

    @NotNull
    protected final AppContext appContext;
    @NotNull
    private final CommentSupport support;

    protected CommentActionBase(@NotNull AppContext appContext, @NotNull CommentSupport support) {
        this.appContext = appContext;
        this.support = support;
    }

    /** The GitHub client of the repository's remotes; null if no GitHub account hosts one. */
    @Nullable
    static GitHubClient createClient(@NotNull RepoSource source, @NotNull AppContext appContext) {
        return GitHubClient.open(source, appContext);
    }

    protected abstract void execute(@NotNull ReviewRef reviewRef, @NotNull CommentUpdater updater, @NotNull ReviewOptions reviewOptions,
                                    @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext,
                                    @NotNull Mode mode, @NotNull CancelToken cancelToken, @NotNull DialogResultHandler monitor) throws IOException;

    /** The command that makes the change in the repository's window. */
    @NotNull
    RepositoryCommand toCommand(@NotNull RepoSource source) {
        return new RepositoryCommand(source.getRepository()) {
            @Override
            @Nullable
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext context, @NotNull Console console,
                                            @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken) throws VcsException {
                try {
                    // No repository id is passed, and the refresh callback does nothing, because
                    // the window refreshes the repository after the command.
                    run(source, null, context, console, output, key -> {
                    }, mode, cancelToken, appContext.getDialogHandler());
                } catch (IOException e) {
                    // The IOException is wrapped in a GitException, keeping message and cause,
                    // because execute declares only VcsException.
                    throw new GitException(e.getMessage(), e);
                }
                // The change itself needs no trailer action.
                return null;
            }
        };
    }

    /** Makes the change through the GitHub client of the source's remotes. */
    @Override
    public void run(@NotNull RepoSource source, @Nullable RepositoryId repository, @NotNull TrailerContext context, @NotNull Console console,
                    @NotNull Output output, @NotNull RefreshContext refresh, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                    @NotNull DialogResultHandler handler) throws IOException, GitException {
        final GitHubClient client = createClient(source, appContext);
        // Without a client nothing runs, and the failure names the repository's path.
        if (client == null) {
            throw new GitException("No GitHub account hosts a remote of " + source.getRepository().getPath());
        }
        // The options are those the support holds for the context's review ref.
        execute(context.getReviewRef(), client, support.getOptions(context.getReviewRef()), context, console, output, refresh, mode, cancelToken, handler);
    }
}
