package norterex;

import org.jetbrains.annotations.NotNull;

/** Asks for the folder and start point of a new working tree of the window's repository, adds it and opens it in a main window of its own. */
public final class AddWorktreeCommand extends RepositoryAction {

    final RepositoryManager worktreeStore;

    public AddWorktreeCommand(@NotNull RepositoryManager worktreeStore, @NotNull SettingsStore settingsStore, @NotNull CacheStore cacheStore) {
        super(settingsStore, cacheStore);
        this.worktreeStore = worktreeStore;
    }

    @Override
    public boolean isEnabledFor(@NotNull ActionContext context) {
        // Needs a selected repository node and an editable repository; otherwise the action is
        // disabled.
        return context.getRepositorySelection().getNode() != null && context.getRepositoryStatus().isEditable();
    }

    @Override
    public void performAction(@NotNull ActionContext context) {
        final RepositoryNode node = context.getRepositorySelection().getNode();
        final GitRepository repository = context.getRepository();
        // The folder entered in the dialog is resolved against the repository's path.
        final AddWorktreeOptions dialog = new AddWorktreeOptions(repository.getPath(), options.getDialogHandler());
        dialog.open(new AddWorktreeAction(this, repository, dialog, node));
    }
}
