package norterex;

import org.jetbrains.annotations.NotNull;

final class ModifyCommitAction2 extends CommitAction {
  private final ModifyCommitAction delegate;

  public ModifyCommitAction2(@NotNull ActionTarget target, @NotNull SettingsStore options, @NotNull CacheStore actionContext) {
    super(CommitSupport.defaultContext(), target, options);
    this.delegate = new ModifyCommitAction(options, actionContext, "action.modifyCommit.log");
  }

  @Override
  protected boolean canModify(@NotNull CommitItem commitItem) {
    return delegate.canModify(commitItem);
  }

  @Override
  protected void modify(@NotNull CommitItem commitItem) {
    delegate.confirmModify(commitItem);
  }
}
