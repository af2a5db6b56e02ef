package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Opens a GitHub pull request from a branch pushed to the repository: asks for the branch to merge into and the description
 * (its first line is the title).
 */
final class PreviewFactory implements TaskFactory {

    @NotNull
    private final AppContext context;
    @NotNull
    private final GitHubService service;
    @NotNull
    private final SettingsStore options;

    /**
     * request is not kept.
     */
    PreviewFactory(@NotNull TaskRequest request, @NotNull AppContext context, @NotNull GitHubService service, @NotNull SettingsStore options) {
        this.context = context;
        this.service = service;
        this.options = options;
    }

    @Override
    public boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput) {
        // Without a dialog result, nothing is submitted and false is returned.
        final DiffOpener dialog = DiffOpener.ask(source.getRepository(), branch, options.getDialogHandler(), context);
        if (dialog == null) {
            return false;
        }
        final List<String> lines = LineSplitter.split(dialog.getDescription(), true);
        // Falls back to the branch's short name when there are no lines or the first is blank,
        // e.g. "\nFix" gives the branch name.
        final String title = lines.isEmpty() || lines.getFirst().isBlank() ? branch.getShortName() : lines.getFirst();
        // The lines after the first, joined by "\n" and stripped. A one-line description gives an
        // empty body.
        final String body = lines.size() > 1 ? String.join("\n", lines.subList(1, lines.size())).strip() : "";
        // Only queued here. True means the command was submitted, not that the pull request
        // exists.
        options.getCommandQueue().submit(new GitHubModelSource(context, service).operation(
                client -> client.createPullRequest(dialog.getTarget(), branch.getShortName(), title, body)).toCommand(source), new CommandDescription("Create Pull Request"));
        return true;
    }
}
