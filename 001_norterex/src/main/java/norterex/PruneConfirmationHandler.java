package norterex;

import java.nio.file.Path;
import java.util.Set;

/** Prunes the obsolete working trees once the user has confirmed it. */
final class PruneConfirmationHandler extends DialogAction {

    private final ConfirmPruneWorktrees owner;
    private final GitRepository worktree;
    private final Set<Path> obsoleteSet;

    PruneConfirmationHandler(ConfirmPruneWorktrees owner, GitRepository worktree, Set<Path> obsoleteSet) {
        this.owner = owner;
        this.worktree = worktree;
        this.obsoleteSet = obsoleteSet;
    }

    @Override
    protected void onConfirm() {
        // Pruning happens here, after confirmation; the set is passed as held, not copied.
        owner.action.runPrune(worktree, obsoleteSet);
    }
}
