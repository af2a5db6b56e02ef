/*
 * Menu action that starts pruning obsolete git worktrees for the selected repository. It is
 * enabled only when a node is selected and the repository has worktree state. Performing it
 * re-checks both, warns and stops if the state carries an error, and otherwise queues a
 * ConfirmPruneWorktrees query with a copy of the known worktree paths. runPrune starts the
 * PruneWorktreesTask with the set to reconcile.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class PruneWorktreesAction extends RepositoryAction {

  public PruneWorktreesAction(RepositoryManager worktreeStore,
                              SettingsStore settingsStore,
                              CacheStore cacheStore) {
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
    return worktree != null && worktree.getWorktreeState() != null;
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
              "sgWorktreePruneStateError", "Prune Obsolete Worktrees", "The worktree state contains an error!",
              "Details: " + stateError + "\n\n" +
                      "If in doubt, please contact " + AppInfo.getSupportContact() + ".",
              false,
              options.getDialogHandler())
              .show(AuthMode.DEFAULT);
      return;
    }
    
    // A fresh HashSet is needed because PruneWorktreesTask removes still-listed paths from this
    // set in place.
    final HashSet<Path> obsolete = new HashSet<>(state.getWorktreePaths());
    options.getTaskQueue().submit(new ConfirmPruneWorktrees(this, worktree, obsolete));
  }

  void runPrune(ReviewRef reviewRef, Set<Path> obsolete) {
    options.getOperationRunner().run(new PruneWorktreesTask(this, reviewRef, obsolete), new OperationInfo("Prune Worktrees"));
  }

  /**
   * Read by PruneWorktreesTask to reach the repository store after pruning.
   */
  final RepositoryManager worktreeStore;
}
