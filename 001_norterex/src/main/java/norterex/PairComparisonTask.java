/*
 * Action used when a pair comparison has several candidates on at least one side. When performed,
 * it opens a PairSelectionDialog over the left and right lists and attaches a PairComparisonStep
 * that builds the comparison from the chosen pair.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class PairComparisonTask extends CommandAwareAction {
    /**
     * Left and right lists as filtered and ordered by the collector; the first group sorted by the
     * collector becomes the left side.
     */
    final List<CompareItem> leftItems;
    final List<CompareItem> rightItems;
    final ComparisonSpec branch;
    final ReviewRef context;
    final ComparisonCollector owner;

    PairComparisonTask(ComparisonCollector owner, RepositoryHolder repositoryHolder, List<CompareItem> leftItems, List<CompareItem> rightItems, ComparisonSpec branch, ReviewRef context) {
        super(repositoryHolder);
        this.owner = owner;
        this.leftItems = leftItems;
        this.rightItems = rightItems;
        this.branch = branch;
        this.context = context;
    }

    @Override
    protected boolean matchesCommand(@NotNull RepositoryHolder repositoryHolder) {
        // Always enabled; the collector only creates this task when both sides have at least one
        // item.
        return true;
    }

    protected void execute(@NotNull RepositoryHolder repositoryHolder) {
        PairSelectionDialog pairDialog = new PairSelectionDialog(leftItems, rightItems, owner.diffContext.getDialogHandler());
        // The step keeps the dialog so it can read both selections when the user confirms.
        pairDialog.setAction(new PairComparisonStep(this, pairDialog));
    }

    @Override
    protected void perform(@NotNull Object o) {
        execute((RepositoryHolder) o);
    }

}
