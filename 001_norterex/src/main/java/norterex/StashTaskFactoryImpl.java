package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Creates pull requests on a Bitbucket Server: asks for the title, then opens the pull request from the branch into the target. */
final class StashTaskFactoryImpl implements TaskFactory {

    @NotNull
    private final AppContext context;
    @NotNull
    private final SettingsStore window;

    StashTaskFactoryImpl(@NotNull TaskRequest rules, @NotNull AppContext context, @NotNull SettingsStore window) {
        this.context = context;
        this.window = window;
    }

    @Override
    public boolean createPullRequest(@NotNull RepoSource source, @NotNull RefName target, @NotNull RefName branch, @NotNull ObjectCache lastInput) {
        final StashServer server = StashTaskBase.detect(source, context);
        if (server == null) {
            return false;
        }
        final boolean[] created = {false};
        CommentDialog.createAddDialog(List.of(), "Pull Request", context.getPreferences(), window.getDialogHandler()).setListener(title -> {
            created[0] = true;
            StashTaskBase.submit(window, source, (trailer, console, output, mode, cancel) -> server.createPullRequest(title, RefName.toLocal(branch).getBranchName(),
                                                                                                       RefName.toLocal(target).getBranchName()));
        });
        return created[0];
    }
}
