/*
 * Menu action that removes a linked git worktree from the selected repository. It is enabled only
 * for a repository with worktree state whose path differs from the main worktree path. Performing
 * it re-checks that, and stops with a warning on a state error or an information dialog when the
 * node is open in another window. Otherwise it closes the node here and runs a RemoveWorktreeTask.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public final class RemoveWorktreeAction extends RepositoryAction {

  final RepositoryManager worktreeStore;

  public RemoveWorktreeAction(RepositoryManager worktreeStore, SettingsStore settingsStore, CacheStore cacheStore) {
    super(settingsStore, cacheStore);
    this.worktreeStore = worktreeStore;
  }
  
  @Override
  public boolean isEnabledFor(@NotNull ActionContext visibleNodes) {
    final RepositoryNode node = visibleNodes.getRepositorySelection().getNode();
    if (node == null) {
      return false;
    }
    
    final GitRepository worktree = visibleNodes.getRepository();
    if (worktree == null) {
      return false;
    }
    
    final WorktreeState state = worktree.getWorktreeState();
    if (state == null) {
      return false;
    }
    
    // NOTE: must not remove the main worktree
    final Path root = state.getMainPath();
    final Path path = worktree.getPath();
    return !root.equals(path);
  }

  @Override
  public void performAction(@NotNull ActionContext visibleNodes) {
    final RepositoryNode historyNode = visibleNodes.getRepositorySelection().getNode();
    final GitRepository worktree = visibleNodes.getRepository();
    if (historyNode == null || worktree == null) {
      return;
    }

    final WorktreeState state = worktree.getWorktreeState();
    if (state == null) {
      return;
    }
    
    final String stateError = state.getError();
    if (stateError != null) {
      MessageDialogs.createWarning(
              "sgWorktreeRemoveStateError",
              "Remove Worktree",
              "The worktree state contains an error!",
              "Details: " + stateError + "\n\n" +
                      "If in doubt, please contact " + AppInfo.getSupportContact() + ".",
              false,
              options.getDialogHandler()).show(AuthMode.DEFAULT);
      return;
    }

    final Path root = state.getMainPath();
    final Path path = worktree.getPath();
    // Asserts the enablement rule again before anything is closed or removed.
    Check.isTrue(!root.equals(path));
    
    // Removal is refused while any other window has the node open, since only this window's copy
    // is closed below.
    if (!historyNode.isOpenOnlyHere()) {
      MessageDialogs.createInformation("sgWorktreeRemoveCloseInOther",
              "Remove Worktree",
              "Please close the worktree in all other windows before removing it.",
              "The worktree only can be removed if it is not open in any other NorteRex window.",
              false,
              options.getDialogHandler())
              .show(AuthMode.DEFAULT);
      return;
    }
    
    // Closing comes before the task starts, so this window no longer has the worktree open when
    // git removes it.
    worktreeStore.closeRepositories(Collections.singleton(historyNode));
    final HashSet<Path> removed = new HashSet<>(state.getWorktreePaths());
    // Argument order matters: root becomes the task's worktreePath, where the git command runs,
    // and path is the worktree to remove.
    options.getOperationRunner().run(
            new RemoveWorktreeTask(this, worktree, root, path, removed, historyNode),
            new OperationInfo("Remove Worktree"));
  }
}
