/*
 * Confirm step for a pair comparison. It builds a comparison from the left and right items chosen
 * in the pair dialog, then configures it with the collector's commit source, options and dialog
 * handler.
 */
package norterex;

import java.util.Collections;

class PairComparisonStep extends DialogAction {
    final PairSelectionDialog pairDialog;
    final PairComparisonTask parent;

    PairComparisonStep(PairComparisonTask parent, PairSelectionDialog pairDialog) {
        this.parent = parent;
        this.pairDialog = pairDialog;
    }

    @Override
    protected void onConfirm() {
        ComparisonBuilder comparison = new ComparisonBuilder(parent.branch);
        // Both selections are read only at confirm time, so they reflect the user's final choice
        // in the dialog.
        comparison.configure(null, null, Collections.emptyList(), pairDialog.getLeftSelected(), pairDialog.getRightSelected(), parent.context.getPath(), ReviewSupport.forReview(parent.context), ComparisonBuilder.defaultOptions());
        comparison.configure(parent.owner.commitSource, parent.owner.diffContext.getOptions(), parent.owner.diffContext.getDialogHandler());
    }
}
