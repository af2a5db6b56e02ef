package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Deletes the local branches that hosted pull requests were fetched to. */
final class DropLocalPullRequestsAction extends ChangeAction {

    @NotNull
    private final List<LocalPullRequest> pullRequests;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final SettingsStore context;
    @NotNull
    private final Runnable log;

    DropLocalPullRequestsAction(@NotNull List<LocalPullRequest> pullRequests, @NotNull RepoSource source, @NotNull SettingsStore context,
                                @NotNull ProviderNaming naming, @NotNull Runnable log) {
        // Adds the plural "s" when more than one pull request is dropped.
        super("Drop Local " + naming.getTitle() + (pullRequests.size() > 1 ? "s" : ""));
        this.pullRequests = pullRequests;
        this.source = source;
        this.context = context;
        this.log = log;
    }

    @Override
    protected void perform() {
        // Runs on the calling thread, before the command is queued.
        log.run();
        context.getCommandQueue().submit(new RepositoryCommand(source.getRepository()) {
            @Override
            @Nullable
            protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output,
                                            @NotNull Mode mode, @NotNull CancelToken cancelToken) throws GitException {
                for (LocalPullRequest pullRequest : pullRequests) {
                    // Local branches are named "pr/" plus the number, e.g. pr/42. An exception
                    // stops the loop, so later branches are kept.
                    trailer.getBranchDeleter().delete(RefName.ofBranch("pr/" + pullRequest.getTarget().getNumber()), console.getOutputListener());
                }
                // Null: nothing follows the deletions.
                return null;
            }
        }, new CommandDescription(getName()));
    }
}
