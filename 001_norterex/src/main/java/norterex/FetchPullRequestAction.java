package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Fetches a hosted pull request's source branch into its local branch ({@code pr/<number>}). */
final class FetchPullRequestAction extends ChangeAction {

    @NotNull
    private final Commentable request;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final SettingsStore context;
    @NotNull
    private final Runnable log;

    FetchPullRequestAction(@NotNull Commentable request, @NotNull RepoSource source, @NotNull SettingsStore context, @NotNull TaskRequest rules,
                           @NotNull ProviderNaming naming, @NotNull Runnable log) {
        super("Fetch " + naming.getTitle());
        this.request = request;
        this.source = source;
        this.context = context;
        this.log = log;
    }

    @Override
    protected void perform() {
        // The log runs before any check, even when the source branch can't be resolved.
        log.run();
        final RefName remoteBranch = BranchSpec.resolve(request.getInfo().getSourceBranch(), source.getLocation());
        // If the source branch can't be resolved, nothing is fetched and the user is told nothing.
        if (remoteBranch == null) {
            return;
        }
        context.getCommandQueue().submit(new RepositoryCommand(source.getRepository()) {
            @Override
            @Nullable
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
                // The remote is looked up when the command runs, by the URL of the request's
                // source branch; the command needs a remote that matches it.
                final RemoteEntry remote = RemoteConfig.findEntry(request.getInfo().getSourceBranch().url(), source.getLocation());
                // Fetches the remote branch into the pull request's local branch, without prune,
                // tags or deepening, from this one remote.
                trailer.getFetcher().run(Check.notNull(remote), RefSpec.of(remoteBranch.getBranchName(), LocalPullRequest.getBranchName(request.getInfo()).getName(), true),
                                         false, false, false, 0, console.getOutputListener(), mode);
                return null;
            }
        }, new CommandDescription(getName()));
    }
}
