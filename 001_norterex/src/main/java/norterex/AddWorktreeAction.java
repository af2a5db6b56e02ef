/*
 * Dialog action whose confirmation hands an AddWorktreeTask to the owner's operation runner. The
 * task later reads the target path, start point, parent node and owner stored here.
 */
package norterex;

class AddWorktreeAction extends DialogAction {
  final GitRepository worktree;
  final AddWorktreeOptions context;
  final RepositoryNode worktreeNode;

  final AddWorktreeCommand owner;

  AddWorktreeAction(AddWorktreeCommand owner, GitRepository worktree, AddWorktreeOptions context, RepositoryNode worktreeNode) {
    this.owner = owner;
    this.worktree = worktree;
    this.context = context;
    this.worktreeNode = worktreeNode;
  }

  @Override
  protected void onConfirm() {
    owner.options.getOperationRunner().run(new AddWorktreeTask(this, worktree), new OperationInfo("Add Worktree"));
  }
}
