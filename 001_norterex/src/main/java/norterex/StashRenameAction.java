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

        FileSelection selection = actionContext.getSelection();

        // needs to be clean
        return !selection.isEmpty() && !actionContext.getStatus().isBusy() &&
                actionContext.getRepoState().isClean();
    }

    @Override
    public boolean isVisible(@NotNull ActionContext actionContext)
    {
        if(actionContext.isMultiSelect())
            return actionContext.getSelection().isModified();

        return false;
    }

    @Override
    public int getPriority(@NotNull ActionContext actionContext)
    {
        return actionContext.getSelection().getSelectedStash() != null ? 1 : -1;
    }

    @Override
    public void execute(@NotNull ActionContext actionContext)
    {
        StashEntry selectedStash = actionContext.getSelection().getSelectedStash();
        if(selectedStash == null)
        {
            actionContext.setMessage("Select the stash to rename.");
            return;
        }

        CommentCharProvider commit = Check.notNull(actionContext.getCommit());
        DialogResultHandler uiContext = settingsStore.getDialogResultHandler();

        if(!checkRepositoryState(commit, StashMessages.getRenameTitle(), uiContext))
            return;

        String message = selectedStash.getMessage();
        ObjectId ref = selectedStash.getRef();

        StashOperations.renameStash(ref, commit, message, cacheStore.getStashConfig().getSelectionFilter(),
                settingsStore.getTaskQueue(), uiContext);
    }
}
