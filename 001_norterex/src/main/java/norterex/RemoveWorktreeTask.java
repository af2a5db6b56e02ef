/*
 * Removes one worktree by running git's worktree removal from the repository at worktreePath
 * against targetPath. It then returns a step that passes the removed node to the store's update
 * with an empty second set.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RemoveWorktreeTask extends AbstractRepoOperation {
  final Path worktreePath;
  final Path targetPath;
  final Set<Path> removedSet;
  final RepositoryNode worktreeNode;

  final RemoveWorktreeAction action;

  RemoveWorktreeTask(RemoveWorktreeAction action, ReviewRef reviewRef, Path worktreePath, Path targetPath, Set<Path> removedSet, RepositoryNode worktreeNode) {
    super(reviewRef);
    
    this.action = action;
    this.worktreePath = worktreePath;
    this.targetPath = targetPath;
    this.removedSet = removedSet;
    this.worktreeNode = worktreeNode;
  }

  @Override
  protected OperationResult perform(@NotNull OperationContext taskContext, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
  throws GitException {
    trailerContext.forRepository(worktreePath).removeWorktree(targetPath, console.getOutputListener());

    final Set<Path> removed = removedSet;
    final RepositoryNode worktreeNode = this.worktreeNode;
    return taskContext1 -> {
      // removedSet is only checked for emptiness here; it holds the worktree paths known before
      // removal, and an empty set skips the store update.
      if (removed.isEmpty()) {
        return;
      }
      
      final RepositoryStore store = action.worktreeStore.getStore();

      store.update(Collections.singleton(worktreeNode), Collections.emptySet());
    };
  }
}
