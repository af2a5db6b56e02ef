package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the one ref selected in the refs view (not the checked out branch) into HEAD, for a merge where no commit is selected. */
final class MergeDelegate {

    @NotNull
    private final MergeExecutor executor;
    @NotNull
    private final SettingsStore settings;
    @NotNull
    private final CacheStore cache;

    MergeDelegate(@NotNull MergeExecutor executor, @NotNull SettingsStore settings, @NotNull CacheStore cache) {
        this.executor = executor;
        this.settings = settings;
        this.cache = cache;
    }

    boolean canMerge(@NotNull ActionTarget target) {
        return findRef(target) != null;
    }

    /** Whether the repository may be merged into now: no command runs and no merge is under way. */
    boolean canRun(@NotNull ActionTarget target) {
        final ActionContext context = settings.getActionContext();
        // False without a context, while a command runs, or during a merge, even if a ref is
        // selected.
        return findRef(target) != null && context != null && !context.isProcessingCommand() && !context.isMerging();
    }

    void performMerge(@NotNull ActionTarget target) {
        // The ref is looked up again, not taken from canMerge, so the selection as it stands now
        // is merged.
        final RefName ref = findRef(target);
        final CommentCharProvider repo = target.getRepo(true);
        // If the ref no longer resolves to a commit, nothing is merged.
        final ObjectId commit = repo != null && ref != null ? repo.getRepoRef().commitOf(ref) : null;
        if (commit != null) {
            executor.merge(repo, commit, ref, null, Messages.get("git.merge.log", cache.getLogName()));
        }
    }

    @Nullable
    private RefName findRef(@NotNull ActionTarget target) {
        final ActionContext context = settings.getActionContext();
        final CommentCharProvider repo = target.getRepo(false);
        // Without a context or a single selected ref node there is nothing to merge.
        final RefsTreeNode node = context != null ? context.getBranchSelection(true).getSingleRefNode() : null;
        // The checked out branch is excluded, since merging a branch into itself does nothing.
        if (repo == null || node == null || node.getRef().equals(repo.getRepoRef().getCurrent())) {
            return null;
        }
        return node.getRef();
    }
}
