package norterex;

import org.jetbrains.annotations.NotNull;

/** Approves or merges an open GitHub pull request on the server, as the user chooses. */
final class PullRequestAction extends ChangeAction {

    @NotNull
    private final GitHubPullRequest item;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final SettingsStore options;
    @NotNull
    private final GitHubModelSource changes;

    PullRequestAction(@NotNull GitHubPullRequest item, @NotNull RepoSource source, @NotNull SettingsStore options, @NotNull CacheStore store,
                      @NotNull TaskRequest rules, @NotNull AppContext context, @NotNull GitHubService service) {
        super("Approve or Merge...");
        this.item = item;
        this.source = source;
        this.options = options;
        // Each action builds its own model source from the context and service.
        this.changes = new GitHubModelSource(context, service);
    }

    @Override
    protected void perform() {
        // The dialog itself changes nothing; each button submits one change to the server.
        ErrorReporter.report("sgGitHubPullRequest", "Pull Request", item.toString(), "Approve the pull request, or merge it into "
                             + item.getPullRequest().getBaseRefName() + "?", false, options.getDialogHandler(),
                             new DialogButton("Approve", () -> submit("Approve Pull Request", client -> client.approve(item))),
                             new DialogButton("Merge", () -> submit("Merge Pull Request", client -> client.merge(item))));
    }

    private void submit(@NotNull String title, @NotNull GitHubModelSource.Change change) {
        // Queued as a command for the repository rather than run here.
        options.getCommandQueue().submit(changes.operation(change).toCommand(source), new CommandDescription(title));
    }
}
