/*
 * Modifies the selected commit by way of ModifyCommitAction, which is built with the
 * "action.modifyCommit.log" key. The eligibility check is passed straight to that action. The
 * change itself runs through SessionRunner.guard, using the commit's repository, the options' task
 * queue and the commit id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ModifyCommitAction2 extends CommitSelectionAction {
  private final ModifyCommitAction delegate;
  private final SettingsStore options;

  public ModifyCommitAction2(@NotNull ActionTarget target, @NotNull SettingsStore options, @NotNull CacheStore actionContext) {
    super(new Workspace(), target, options);
    this.delegate = new ModifyCommitAction(options, actionContext, "action.modifyCommit.log");
    this.options = options;
  }

  @Override
  protected boolean canModify(@NotNull CommitSelection commitItem) {
    return delegate.canModify(commitItem);
  }

  @Override
  protected void modify(@NotNull CommitSelection commitItem) {
    final CommitEntry entry = commitItem.getSelectedCommit();
    // Nothing happens when there is no selected commit or when it has no repository.
    if (entry != null && entry.getRepository() != null) {
      SessionRunner.guard(entry.getRepository(), options.getTaskQueue(), entry.getCommitId(), Messages.getModifyCommitsTitle(), () -> delegate.confirmModify(commitItem));
    }
  }
}
