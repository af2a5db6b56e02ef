/*
 * Graph action, enabled whenever a commit is selected. After FileAction.canProceed passes, it
 * opens a CheckoutDialog and runs a CheckoutAfterFixTask on confirmation; that task reads this
 * action's settings and cache.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FixCaseCheckoutAction extends GraphSelectionAction {
    private final CommitTreeProvider treeSource;
    private final BranchProvider branchSource;
    private final TagProvider tagSource;

    public FixCaseCheckoutAction(LogView master, CommitTreeProvider treeReceiver, BranchProvider branchReceiver, TagProvider tagReceiver, SettingsStore settings, CacheStore cache) {
        super(master, settings, cache);
        this.treeSource = treeReceiver;
        this.branchSource = branchReceiver;
        this.tagSource = tagReceiver;
        this.updateState();
    }

    protected boolean isApplicable(@NotNull LogView graph) {
        CommitSelection selection = graph.getSelectedCommit();
        return selection != null;
    }

    protected void runFixCaseCheckout(@NotNull LogView segment) {
        // Check.notNull relies on isEnabled having required a selected commit.
        CommitSelection selection = (CommitSelection) Check.notNull(segment.getSelectedCommit());
        DialogResultHandler monitor = this.settings.getDialogHandler();
        // When canProceed returns false, no dialog opens.
        if (FileAction.canProceed(selection, CheckoutTexts.name(), monitor)) {
            CheckoutDialog job = new CheckoutDialog(selection, this.treeSource, this.branchSource, this.tagSource, this.settings, this.cache, monitor);
            job.show(new CheckoutAfterFixTask(this, job, selection, monitor));
        }
    }

    @Override
    protected boolean isEnabled(@NotNull ViewContext item) {
        return this.isApplicable((LogView) item);
    }

    @Override
    protected void execute(@NotNull Object data) {
        this.runFixCaseCheckout((LogView) data);
    }
}
