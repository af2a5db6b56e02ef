/*
 * Graph-view action that checks out the branch under the selected commit. It is visible when the
 * selection has a branch or a commit. It is enabled when there is a local branch that is not
 * checked out and no remote branch, or when there is only a remote branch. dispatchCheckout
 * prefers the local branch's ref and otherwise checks out the remote branch's target ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutSelectionAction extends GraphSelectionAction {
    private final CheckoutHandler resolver;

    /**
     * Also called statically with a PostCheckoutListener. From this action the listener is null.
     */
    public static void dispatchCheckout(RefSelection selection, CommentCharProvider projectId, CheckoutHandler actionResolver, @Nullable PostCheckoutListener preferredListener) {
        selection.validate();
        RefInfo workingBranch = selection.getBranch();
        if (workingBranch != null) {
            checkoutResolved(workingBranch, projectId, preferredListener, actionResolver);
        } else {
            // Reached only when the selection has no local branch; the remote branch's target ref
            // and id are checked out.
            RefInfo localBranch = selection.getRemoteBranch();
            actionResolver.checkout(localBranch.getTargetRef(), localBranch.getId(), projectId, preferredListener);
        }

    }

    public CheckoutSelectionAction(CheckoutHandler actionResolver, LogView beanAccess, SettingsStore settings, CacheStore cache) {
        super(beanAccess, settings, cache);
        this.resolver = actionResolver;
        // Computes the initial enabled and visible state once the resolver is stored.
        this.updateState();
    }

    protected boolean canCheckout(@NotNull LogView segment) {
        CommitSelection selection = segment.getSelectedCommit();
        if (selection == null) {
            return false;
        } else {
            RefSelection selectionResolver = this.resolveSelection(segment);
            RefInfo sourceBranch = selectionResolver.getBranch();
            RefInfo targetCommit = selectionResolver.getRemoteBranch();
            // For example, a local feature branch that is not checked out and has no remote branch
            // gives true; the same branch with a remote branch gives false; with no local branch,
            // a remote branch alone gives true.
            return sourceBranch != null ? targetCommit == null && !sourceBranch.isCheckedOut() : targetCommit != null;
        }
    }

    protected boolean isAvailable(@NotNull LogView segment) {
        RefSelection selection = this.resolveSelection(segment);
        return selection.hasBranch() || selection.hasCommit();
    }

    protected void runCheckout(@NotNull LogView segment) {
        RefSelection selection = this.resolveSelection(segment);
        dispatchCheckout(selection, segment.getCommentCharProvider(), this.resolver, null);
    }

    @NotNull
    private RefSelection resolveSelection(@NotNull LogView segment) {
        return segment.getRefSelection(true);
    }

    private static void checkoutResolved(RefInfo workingBranch, CommentCharProvider projectId, @Nullable PostCheckoutListener preferredListener, CheckoutHandler actionResolver) {
        actionResolver.checkout(workingBranch.getRef(), workingBranch.getId(), projectId, preferredListener);
    }

    @Override
    protected boolean isEnabled(@NotNull ViewContext item) {
        return this.canCheckout((LogView) item);
    }

    @Override
    protected boolean isVisible(@NotNull Object data) {
        return this.isAvailable((LogView) data);
    }

    @Override
    protected void execute(@NotNull Object data) {
        this.runCheckout((LogView) data);
    }
}
