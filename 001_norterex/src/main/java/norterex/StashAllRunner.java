package norterex;

/** Stashes all local changes as the dialog says. */
class StashAllRunner extends DialogAction {
    final StashDialogBase dialog;
    final ReviewRef repo;
    final GlobalStashSettings config;
    final TaskQueue taskQueue;

    StashAllRunner(StashDialogBase dialog, ReviewRef repo, GlobalStashSettings config, TaskQueue taskQueue) {
        this.dialog = dialog;
        this.repo = repo;
        this.config = config;
        this.taskQueue = taskQueue;
    }

    @Override
    protected void onConfirm() {
        // Reads the dialog's values when confirmed. The stash options go in as keepIndex, and
        // false for ignored files. A null message leaves the text to Git.
        taskQueue.enqueue(new StashAllTask(repo, dialog.isIncludeUntracked(), config.getStashOptions(), false, dialog.getMessage()),
                          new OperationInfo("Save Stash"));
    }
}
