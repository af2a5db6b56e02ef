/*
 * Runs git's worktree prune and then works out which known worktree paths disappeared. It returns
 * a step that passes their repository nodes to the store's update.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PruneWorktreesTask extends AbstractRepoOperation {
  final Set<Path> staleWorktrees;
  
  final PruneWorktreesAction action;

  PruneWorktreesTask(PruneWorktreesAction action, ReviewRef reviewRef, Set<Path> staleWorktrees) {
    super(reviewRef);
    
    this.action = action;
    this.staleWorktrees = staleWorktrees;
  }

  @Override
  protected OperationResult perform(@NotNull OperationContext taskContext, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
  throws CommandException {
    trailerContext.worktrees().prune(console.getOutputListener());

    // Keep only the worktrees that are no longer listed after pruning
    {
      // Example: paths {A, B, C} before and {A, C} after pruning leave {B}; if the state reads as
      // null, nothing is removed and the whole set counts as stale.
      final WorktreeState state = WorktreeState.read(trailerContext.getGitDir());
      if (state != null) {
        staleWorktrees.removeAll(state.getWorktreePaths());
      }
    }
    final Set<Path> stale = staleWorktrees;

    return taskContext1 -> {
      // Nothing disappeared, so the store is left untouched.
      if (stale.isEmpty()) {
        return;
      }

      final RepositoryStore store = action.worktreeStore.getStore();
      // Paths with no node in the store, or whose node is already removed, are skipped inside
      // modify.
      store.modify(() -> {
        final Set<RepositoryNode> nodes = new HashSet<>(stale.size());
        for (Path p : stale) {
          final RepositoryNode n = store.find(p);
          if (n != null && !n.isRemoved()) {
            nodes.add(n);
          }
        }

        store.update(nodes, Collections.emptySet());
      });
    };
  }
}
