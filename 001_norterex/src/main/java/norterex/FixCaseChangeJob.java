/*
 * On confirm, runs a FixCaseOperation in the mode chosen in FixCaseChangeDialog. It works only on
 * the selected paths in fixable states and runs under an OperationInfo titled "Fix Case-Change".
 */
package norterex;

import java.util.Collection;

class FixCaseChangeJob extends DialogAction {
    final FixCaseChangeDialog dialog;
    final FileSelection selection;
    final OperationRunner runner;

    FixCaseChangeJob(FixCaseChangeDialog dialog2, FileSelection selection2, OperationRunner runner2) {
        super();
        this.dialog = dialog2;
        this.selection = selection2;
        this.runner = runner2;
    }

    @Override
    protected void onConfirm() {
        boolean withRename = this.dialog.getRenameSelected();
        // Filtering with FixCaseChangeAction.fixableStates drops any selected path in another
        // state.
        FilteredSelection itemSelection = FilteredSelection.create(this.selection, new SelectionFilter(null, FixCaseChangeAction.fixableStates, null, false));
        Collection itemsToAdd = itemSelection.getResult().getPaths();
        FixCaseOperation operation = new FixCaseOperation(itemsToAdd, withRename);
        OperationInfo additionalActionGroup = new OperationInfo(FixCaseChangeText.title());
        this.runner.run(operation, additionalActionGroup);
    }
}
