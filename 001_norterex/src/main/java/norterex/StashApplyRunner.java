/*
 * Acts on confirmation of an ApplyStashDialog by queuing a StashApplyTask for the given stash
 * commit with the options chosen in the dialog.
 */
package norterex;

class StashApplyRunner extends DialogAction
{
    final ApplyStashDialog dialog;
    final TaskQueue taskQueue;
    final ReviewRef repo;
    final ObjectId commit;
    final DialogResultHandler uiContext;

    StashApplyRunner(ApplyStashDialog dialog, TaskQueue taskQueue, ReviewRef repo,
                     ObjectId commit, DialogResultHandler uiContext)
    {
        this.dialog = dialog;
        this.taskQueue = taskQueue;
        this.repo = repo;
        this.commit = commit;
        this.uiContext = uiContext;
    }

    @Override
    protected void onConfirm()
    {
        // Both options are read at confirm time, so they reflect the user's final choices in the
        // dialog.
        boolean restoreIndex = dialog.isRestoreIndex();
        boolean dropOption = dialog.isDropAfterApply();

        // The drop option also picks the operation title.
        taskQueue.enqueue(new StashApplyTask(repo, commit, restoreIndex, dropOption, uiContext),
                new OperationInfo(dropOption ?
                        "Apply and Drop Stash" : "Apply Stash"));
    }
}
