/*
 * Background operation that creates a git worktree at the configured path from the configured
 * start point. It then returns a follow-up step that adds the new directory to the repository
 * store, in the group of the originating node, and opens it.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

class AddWorktreeTask extends AbstractRepoOperation {
  final AddWorktreeAction action;

  AddWorktreeTask(AddWorktreeAction action, ReviewRef reviewRef) {
    super(reviewRef);
    this.action = action;
  }

  @Override
  protected OperationResult perform(@NotNull OperationContext taskContext, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
  throws CommandException {
    final Path commitDir = action.context.getPath();

    trailerContext.worktrees().add(commitDir, action.context.getStartPoint(), console.getOutputListener(), mode);

    final RepositoryNode worktreeNode = action.worktreeNode;
    // This step is only returned after the add call completes, so if add throws, no node is
    // created or opened.
    return progress -> {
      final RepositoryStore store = action.owner.worktreeStore.getStore();
      final RepositoryNode childNode = (RepositoryNode) store.compute(
              () -> store.addWorktree(commitDir, store.getGroup((RepositoryEntry) worktreeNode)));
      action.owner.worktreeStore.openRepositories(Collections.singleton(childNode), false);
    };
  }
}
