/*
 * Enables undoing the last commit when a commit is available and isApplicable accepts it; execute
 * confirms, then submits an UndoLastCommitTask to the task queue.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class UndoLastCommitAction extends StashActionBase
{
    public UndoLastCommitAction(SettingsStore settingsStore, CacheStore cacheStore)
	{
		super(settingsStore, cacheStore);
	}
	
	@Override
	public boolean isEnabled(@NotNull ActionContext actionContext)
    {
        CommentCharProvider commit = actionContext.getCommit();
        return commit != null && isApplicable(commit);
	}

	@Override
	public void execute(@NotNull ActionContext actionContext)
    {
        CommentCharProvider commit = Check.notNull(actionContext.getCommit());

        if(!confirm(commit, UndoMessages.getTitle(), settingsStore.getDialogHandler()))
			return;
		
        // The task checks the head and push state in the background before any undo is queued.
        settingsStore.getTaskQueue().submit(new UndoLastCommitTask(commit, settingsStore.getTaskQueue(), cacheStore));
	}
}
