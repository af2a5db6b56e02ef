package norterex;

import java.util.Collection;

/** Stashes the selected files as the dialog says. */
class StashSelectionRunner extends DialogAction {
    final StashSelectionDialog dialog;
    final Collection selection;
    final TaskQueue taskQueue;

    StashSelectionRunner(StashSelectionDialog dialog, Collection selection, TaskQueue taskQueue) {
        this.dialog = dialog;
        this.selection = selection;
        this.taskQueue = taskQueue;
    }

    @Override
    protected void onConfirm() {
        // The index is never kept from here. Only the untracked flag and the message come from the
        // dialog.
        taskQueue.enqueue(new StashSaveSelectionTask(selection, false, dialog.isIncludeUntracked(), dialog.getMessage()), new OperationInfo("Save Stash"));
    }
}
