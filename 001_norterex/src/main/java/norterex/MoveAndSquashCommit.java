/*
 * Starts a commit move, optionally squashing, behind the pushed-commits guard. moveAndSquash
 * collects the affected entries, wraps the launch of a ReorderCommitsOperation in a Runnable and
 * hands it to PushedCommitsGuard.guard. When squashing with confirmSquash set, a squash
 * confirmation dialog sits between the guard and the launch. owner and context are only forwarded
 * to the operation.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Move-and-squash operation that handles reordering, optionally squashing, and push protection checks.
 */
public final class MoveAndSquashCommit {

  private final GlobalStashSettingsProvider owner;
  private final OperationContext context;

  public MoveAndSquashCommit(@Nullable GlobalStashSettingsProvider owner, OperationContext context) {
    this.owner = owner;
    this.context = context;
  }

  @NotNull
  public String getTitle() {
    return "Move and Squash Commit"; //$NON-NLS-1$
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public void moveAndSquash(@NotNull CommitEntry source, @NotNull CommitEntry target, boolean insertAfter,
                            boolean squash, boolean confirmSquash, @NotNull ExecutionContext execution,
                            @NotNull OperationExecutor launcher, @NotNull DialogResultHandler handler) {
    final Set<CommitEntry> affectedCommits = new HashSet<>();
    affectedCommits.add(source);
    // Source is always checked. Target is added when moving before it or when squashing. For
    // example, with insertAfter true and squash false, only the source is checked for a pushed
    // state.
    if (!insertAfter || squash) {
      affectedCommits.add(target);
    }

    // Deferred as a Runnable so it can run directly, after the guard, or after the squash dialog.
    final Runnable moveAction = () -> launcher.launch(
        new ReorderCommitsOperation(
            source.getRepository(), source.getCommitId(), target.getCommitId(),
            insertAfter, squash, context, owner, handler),
        execution
    );

    final String title = getTitle();
    if (squash) {
      PushedCommitsGuard.guard(affectedCommits, title, handler, () -> {
        // Without confirmSquash the guard's continuation launches at once. Otherwise
        // SquashConfirmCallback runs the launch only when the squash dialog is confirmed.
        if (!confirmSquash) {
          moveAction.run();
        } else {
          new ConfirmationDialog(
              "sgMoveHistoryConfirmSquash", //$NON-NLS-1$
              title,
              "Do you want to squash the commits?", //$NON-NLS-1$
              describeSquash(source, target),
              getTitle(), false,
              handler
          ).open(new SquashConfirmCallback(this, moveAction));
        }
      });
    } else {
      PushedCommitsGuard.guard(affectedCommits, title, handler, moveAction);
    }
  }

  @NotNull
  private String describeSquash(@NotNull CommitEntry source, @NotNull CommitEntry target) {
    return "The dragged commit " + ObjectIds.shortName(source.getCommitId()) +  //$NON-NLS-1$
        " will be cherry-picked and amend-committed to the commit " + ObjectIds.shortName(target.getCommitId()) + "."; //$NON-NLS-1$ //$NON-NLS-2$
  }
}
