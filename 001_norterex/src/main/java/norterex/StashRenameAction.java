/*
 * Offers renaming a single selected stash. It is visible only for a single stash selection, and
 * enabled when a commit is available, the selection is not empty, the status is not busy and the
 * repository state is clean. On execute it confirms and opens the rename dialog through
 * StashOperations.renameStash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class StashRenameAction extends StashActionBase
{
    public StashRenameAction(@NotNull SettingsStore settingsStore, @NotNull CacheStore cacheStore)
    {
        super(settingsStore, cacheStore);
    }

    @Override
    public boolean isEnabled(@NotNull ActionContext actionContext)
    {
        if(actionContext.getCommit() == null)
            return false;

        BranchSelection selection = actionContext.getBranchSelection(false);

        // needs to be clean
        return !selection.isEmpty() && !actionContext.getStatus().isBusy() &&
                actionContext.getRepoState().isClean();
    }

    @Override
    public boolean isVisible(@NotNull ActionContext actionContext)
    {
        if(!actionContext.isMultiSelect())
            return actionContext.getBranchSelection(false).isStashSelection();

        return false;
    }

    @Override
    public int getPriority(@NotNull ActionContext actionContext)
    {
        // A selected stash gives priority 1; otherwise the priority is -1.
        return actionContext.getBranchSelection(false).getSelectedStash() != null ? 1 : -1;
    }

    @Override
    public void execute(@NotNull ActionContext actionContext)
    {
        StashEntry selectedStash = actionContext.getBranchSelection(false).getSelectedStash();
        // isEnabled does not require a selected stash, so execute reports a message instead of
        // failing when none is selected.
        if(selectedStash == null)
        {
            actionContext.setMessage("Select the stash to rename.");
            return;
        }

        CommentCharProvider commit = Check.notNull(actionContext.getCommit());
        DialogResultHandler uiContext = settingsStore.getDialogHandler();

        if(!confirm(commit, StashMessages.getRenameTitle(), uiContext))
            return;

        String message = selectedStash.getMessage();
        ObjectId ref = selectedStash.getRef();

        // The current message is passed so the dialog starts with it filled in.
        StashOperations.renameStash(ref, commit, message, cacheStore.getPreferences(),
                settingsStore.getTaskQueue(), uiContext);
    }
}
