/*
 * On confirmation, queues an UndoCommitJob for the owner's commit, with undo options from the
 * owner's cache store.
 */
package norterex;

class UndoLastCommitRunner extends DialogAction
{
    final UndoLastCommitTask owner;

    UndoLastCommitRunner(UndoLastCommitTask owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onConfirm()
    {
        owner.taskQueue.enqueue(new UndoCommitJob(owner.commit, owner.repoContext.getUndoOptions()), new OperationInfo(UndoMessages.getTitle()));
    }
}
