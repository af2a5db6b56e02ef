/*
 * Action used when a list comparison has several candidate items. It is always enabled. When
 * performed, it opens a CommitSelectionDialog over the items and attaches a
 * MultiItemComparisonStep that builds and runs the comparison once the user confirms.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class MultiItemComparisonTask extends CommandAwareAction {
    final List<CompareItem> items;
    final ComparisonSpec branch;
    final ReviewRef context;
    final ComparisonCollector owner;

    MultiItemComparisonTask(ComparisonCollector owner, RepositoryHolder repositoryHolder, List<CompareItem> items, ComparisonSpec branch, ReviewRef context) {
        super(repositoryHolder);
        this.owner = owner;
        this.items = items;
        this.branch = branch;
        this.context = context;
    }

    @Override
    protected boolean matchesCommand(@NotNull RepositoryHolder repositoryHolder) {
        // Always enabled, unlike ComparisonTask, because the items were already filtered when the
        // collector created this task.
        return true;
    }

    protected void execute(@NotNull RepositoryHolder repositoryHolder) {
        CommitSelectionDialog dialog = new CommitSelectionDialog(items, owner.diffContext.getDialogHandler());
        // The step is given the dialog so that, on confirm, it can read the selection that
        // onFinish stored.
        dialog.setAction(new MultiItemComparisonStep(this, dialog));
    }

    @Override
    protected void perform(@NotNull Object o) {
        execute((RepositoryHolder) o);
    }

}
