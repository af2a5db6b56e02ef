/*
 * On confirmation of a StashRenameDialog, queues a StashRenameTask for the given stash commit and
 * repository, using the message read from the dialog at that moment.
 */
package norterex;

class StashRenameRunner extends DialogAction
{
    final StashRenameDialog dialog;
    final TaskQueue taskQueue;
    final ReviewRef repo;
    final ObjectId commit;

    StashRenameRunner(StashRenameDialog dialog, TaskQueue taskQueue,
                      ReviewRef repo, ObjectId commit)
    {
        this.dialog = dialog;
        this.taskQueue = taskQueue;
        this.repo = repo;
        this.commit = commit;
    }

    @Override
    protected void onConfirm()
    {
        String message = dialog.getMessage();

        taskQueue.enqueue(new StashRenameTask(message, repo, commit), new OperationInfo("Rename Stash"));
    }
}
