/*
 * Background query that asks git which worktrees are prunable and returns a UI step to confirm
 * pruning them. The git environment for the repository is open only while the list is read. The
 * returned step works from the captured list, repository and obsolete-path set. An empty list
 * yields an information dialog and stops. Otherwise each entry becomes one line, and the lines go
 * into a confirmation dialog whose answer is handled by a PruneConfirmationHandler.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ConfirmPruneWorktrees implements BackgroundQuery {
  final GitRepository worktree;
  final Set<Path> obsoleteSet;

  final PruneWorktreesAction action;

  ConfirmPruneWorktrees(PruneWorktreesAction action, GitRepository worktree, Set<Path> obsoleteSet) {
    this.action = action;
    this.worktree = worktree;
    this.obsoleteSet = obsoleteSet;
  }

  @Override
  public TrailerAction run(@NotNull EnvironmentFactory environmentFactory, @NotNull Mode mode, @NotNull CancelToken cancelToken, @NotNull DialogResultHandler dialogResultHandler)
  throws GitException {
    try (TrailerContext trailerContext = environmentFactory.createClientEnvironment(worktree)) {
      final List<WorktreeInfo> worktrees = trailerContext.worktrees().listPrunable(
              ProcessOutputListener.SILENT);
      final GitRepository worktree = this.worktree;
      final Set<Path> obsoleteSet = this.obsoleteSet;
      return resultHandler -> {
        // The emptiness check happens inside the returned step, so either dialog is shown from
        // there and not while the background query runs.
        if (worktrees.isEmpty()) {
          MessageDialogs.createInformation(
                  "sgWorktreePruneNoWorktree",
                  "Prune Obsolete Worktrees",
                  "No worktree to prune.",
                  "All your worktrees are still available.",
                  false,
                  resultHandler).show(AuthMode.DEFAULT);
          return;
        }

        final List<String> messages = new ArrayList<>(worktrees.size());
        // Each line is the formatted path followed by the head name in parentheses, e.g. "<path>
        // (<head name>)".
        for (WorktreeInfo ref : worktrees) {
          final String pathLabel = PathFormatter.format(ref.path);
          final String name = ref.head.getName();
          messages.add(pathLabel + " (" + name + ")");
        }

        final ListConfirmationDialog dialog = new ListConfirmationDialog(messages,
                "sgWorktreePruneWorktrees",
                "Prune Obsolete Worktrees",
                "Do you want to prune following worktrees?",
                "Git reported following worktrees as obsolete:",
                "Prune Worktrees",
                action.options.getDialogHandler());
        dialog.setCommand("worktree.prune", action.context.getPreferences());
        dialog.show(new PruneConfirmationHandler(this, worktree, obsoleteSet));
      };
    }
  }
}
