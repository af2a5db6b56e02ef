package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Opens a Bitbucket pull request from a branch pushed to the repository: asks for the target branch and the description (its first line is the title). */
class BitbucketTaskFactory implements TaskFactory {

    /** How a pull request is opened on a server. */
    @FunctionalInterface
    interface Opener {
        void open(@NotNull String title, @NotNull String branch, @NotNull String target) throws GitException;
    }

    @NotNull
    final AppContext context;
    @NotNull
    private final SettingsStore window;

    BitbucketTaskFactory(@NotNull TaskRequest rules, @NotNull AppContext context, @NotNull SettingsStore window) {
        this.context = context;
        this.window = window;
    }

    @Override
    public boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput) {
        final Opener server = findServer(source);
        // The dialog is shown only when a server was found. A cancelled dialog, like a missing
        // server, returns false.
        final DiffOpener dialog = server != null ? DiffOpener.ask(source.getRepository(), branch, window.getDialogHandler(), context) : null;
        if (dialog == null) {
            return false;
        }
        final List<String> lines = LineSplitter.split(dialog.getDescription(), true);
        // A blank or missing first line falls back to the branch's short name, such as
        // "feature/x".
        final String title = lines.isEmpty() || lines.getFirst().isBlank() ? branch.getShortName() : lines.getFirst();
        // Title, branch and target are fixed before the task runs. The task's own arguments are
        // not used.
        StashTaskBase.submit(window, source, (trailer, console, output, mode, cancel) -> server.open(title, branch.getShortName(), dialog.getTarget()));
        return true;
    }

    /** The server of the repository's pull requests; null if no account has the repository. */
    Opener findServer(@NotNull RepoSource source) {
        final BitbucketSite site = BitbucketSiteFinder.find(source, context);
        // The method reference binds this site, so each opening looks the site up again.
        return site != null ? site::createPullRequest : null;
    }
}
