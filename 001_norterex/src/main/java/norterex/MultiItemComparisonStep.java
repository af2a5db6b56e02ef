/*
 * Confirm step for a multi-item comparison. It builds a comparison from the commit chosen in the
 * dialog, with no right side, using the parent task's spec and review.
 */
package norterex;

import java.util.Collections;

class MultiItemComparisonStep extends DialogAction {
    final CommitSelectionDialog tool;
    final MultiItemComparisonTask parent;

    MultiItemComparisonStep(MultiItemComparisonTask parent, CommitSelectionDialog tool) {
        this.parent = parent;
        this.tool = tool;
    }

    @Override
    protected void onConfirm() {
        ComparisonBuilder comparison = new ComparisonBuilder(parent.branch);
        // The first configure call sets the item and the review path. The second supplies the
        // collector's services, the same order that addSingleComparison and ComparisonTask use.
        comparison.configure(null, null, Collections.emptyList(), tool.getSelectedCommit(), null, parent.context.getPath(), ReviewSupport.forReview(parent.context), ComparisonBuilder.defaultOptions());

        comparison.configure(parent.owner.commitSource, parent.owner.diffContext.getOptions(), parent.owner.diffContext.getDialogHandler());
    }
}
