/*
 * Gates and launches the flow that modifies commits from the selected one up to HEAD. canModify
 * only checks that a commit is selected. confirmModify shows a confirmation dialog and, on
 * confirm, records the telemetry event actionPrefix + ".modify" and passes the commit, its
 * repository, the settings store and the cache store to ModifyCommitRunner.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ModifyCommitAction {
  private final @NotNull SettingsStore repository;
  private final @NotNull CacheStore frame;
  private final String actionPrefix;

  public ModifyCommitAction(@NotNull SettingsStore repository, @NotNull CacheStore frame, String actionPrefix) {
    this.repository = repository;
    this.frame = frame;
    this.actionPrefix = actionPrefix;
  }

  public boolean canModify(@NotNull CommitSelection selection) {
    return selection.getSelectedCommit()!=null;
  }

  public void confirmModify(@NotNull CommitSelection selection) {
    final CommitEntry entry=selection.getSelectedCommit();
    if (entry==null)
      return;

    // Repository and commit id are read before the dialog opens, so the confirm callback acts on
    // the selection as it was when confirmModify was called.
    final CommentCharProvider repo=entry.getRepository();
    final ObjectId commit=entry.getCommitId();

    ConfirmationDialog.confirm("sgHistoryModifyConfirm", Messages.getModifyCommitsTitle(),
        "Do you want to modify the commits?", //$NON-NLS-1$
        "This allows you to step by step walk from the selected commit to HEAD " +
        "and modify them by amend-committing.", //$NON-NLS-1$
        "Modify", //$NON-NLS-1$
        repository.getDialogHandler(), "modifyCommit", //$NON-NLS-1$
        repository,
        ()->{
          Telemetry.LOG.record(actionPrefix+".modify"); //$NON-NLS-1$

          ModifyCommitRunner.run(commit, repo, repository, frame);
        });
  }
}
