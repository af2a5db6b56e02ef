/*
 * Action that renames a single local branch. isEnabledFor and isSelectableFor decide when it is
 * offered. performAction takes the first ref node of the selection and calls startRename.
 * startRename opens RenameBranchDialog with a RenameBranchTask as its handler, so the rename
 * command is queued only after the user confirms a name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Rename a local branch.
 */
public final class RenameBranchAction extends RepositoryAction {

  /**
   * Rename branch, show dialog and perform rename.
   */
  static public void startRename(
      RefName refName,
      ReviewRef context,
      BranchNameValidator renameTarget,
      CommandQueue pipeLine,
      DialogResultHandler afterHandler) {
    // The dialog and command assume a local branch, so this check comes before the dialog opens.
    Check.isTrue(refName.isLocal()); // can only rename local branches

    // start the dialog
    RenameBranchDialog dialog = new RenameBranchDialog(refName, renameTarget, afterHandler);

    dialog.open(new RenameBranchTask(dialog, pipeLine, context, refName));
  }

  public RenameBranchAction(@NotNull SettingsStore config, @NotNull CacheStore cache) {
    super(config, cache);
  }

  @Override
  public boolean isEnabledFor(@NotNull ActionContext context) {
    // Returns false if the repository is not editable. A single ref node is enabled only when it
    // is local. Any non-ref node disables the action. Otherwise the action needs an available
    // repository and a selection that is not tags.
    if (context.hasSelection()) {
      if (!context.getRepositoryStatus().isEditable()) {
        return false;
      }
      BranchSelection selection = getSelection(context);

      RefsTreeNode node = selection.getSingleRefNode();
      if (node != null) {
        return node.getRef().isLocal();
      }

      if (selection.hasNonRefNodes()) {
        return false;
      }

      return context.getRepositoryStatus().isAvailable() && !selection.isTagSelection();
    }
    return false;
  }

  @Override
  public boolean isSelectableFor(@NotNull ActionContext context) {
    if (!context.hasSelection()) {
      return false;
    }
    BranchSelection selection = getSelection(context);
    if (selection.isEmpty()) {
      return false;
    }
    // Selectable only when exactly one ref is selected.
    return selection.isSingleRef();
  }

  @Override
  public int getOrder(@NotNull ActionContext context) {
    // The order is 1 when the selection passes the check without a prompt, and -1 otherwise.
    return context.checkSelection(null, true, false, false) ? 1 : -1;
  }

  @Override
  public void performAction(@NotNull ActionContext context) {
    if (!context.checkSelection("Select the branch to rename.", true, false, false)) {
      return;
    }

    BranchSelection selection = getSelection(context);

    ReviewRef reviewRef = selection.getRepository();
    // The first ref node is used, which matches the single-ref selection the checks require.
    RefName refName = selection.getFirstRefNode().getRef();

    startRename(refName, reviewRef, selection.getNameValidator(), options.getCommandQueue(), options.getDialogHandler());
  }

  @NotNull
  private BranchSelection getSelection(@NotNull ActionContext context) {
    return context.getBranchSelection(true);
  }
}
