/*
 * Queues a StashDropTask for the listed stashes of one repository once the drop confirmation
 * dialog is accepted.
 */
package norterex;

import java.util.List;

class StashDropRunner extends DialogAction
{
    final TaskQueue taskQueue;
    final ReviewRef repo;
    final List dropList;

    StashDropRunner(TaskQueue taskQueue, ReviewRef repo, List dropList)
    {
        this.taskQueue = taskQueue;
        this.repo = repo;
        this.dropList = dropList;
    }

    @Override
    protected void onConfirm()
    {
        taskQueue.enqueue(new StashDropTask(repo, dropList), new OperationInfo("Drop Stash"));
    }
}
