/*
 * Creates a branch from an optional start point and can then check it out. execute first creates
 * the branch. If the start point is a remote RefName, it sets that ref as the branch's upstream.
 * When checkoutBranch is set, it can ask for confirmation and then runs a CheckoutTask through
 * SubmoduleUpdater. CheckoutTask reads branch, checkoutBranch, verifyBranch, commitRef and context
 * back from this object, which is why those fields are package-visible.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddBranchAction extends RepositoryCommand {
    /**
     * Name of the branch to create, and also the ref that is later checked out and looked up in
     * the remote configuration.
     */
    final RefName branch;
    final boolean checkoutBranch;
    final boolean verifyBranch;
    private final boolean overwriteExisting;
    final GlobalStashSettingsProvider commitRef;
    private final AskPassSource completion;
    private final AskPassHandler listener;
    final DialogResultHandler context;
    /**
     * Null lets createBranch pick its own start point; only a RefName start point can lead to
     * upstream setup.
     */
    private final MergeSource startPoint;

    public AddBranchAction(ReviewRef reviewRef, @NotNull RefName branch, @Nullable MergeSource startPoint, boolean checkoutBranch, boolean verifyBranch, boolean overwriteExisting, @Nullable GlobalStashSettingsProvider commitRef, @NotNull AskPassSource completion, @NotNull AskPassHandler listener, @NotNull DialogResultHandler context) {
        super(reviewRef);

        this.branch = branch;
        this.startPoint = startPoint;
        this.checkoutBranch = checkoutBranch;
        this.verifyBranch = verifyBranch;
        this.overwriteExisting = overwriteExisting;
        this.commitRef = commitRef;
        this.completion = completion;
        this.listener = listener;
        this.context = context;
    }

    @Nullable
    @Override
    protected TrailerAction execute(@NotNull Repository node, @NotNull TrailerContext environment, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        log.debug("Add branch " + node + " (branchName=" + this.branch + ";startPoint=" + this.startPoint + ";checkoutBranch=" + this.checkoutBranch + ";overwriteExistingBranch=" + this.overwriteExisting + ")");
        // Creation comes first because every later step works on the branch that now exists.
        environment.getBranchOperations().createBranch(this.branch, this.startPoint, this.overwriteExisting, console.getOutputListener());
        // Only remote refs become the upstream, so a local branch or commit used as the start
        // point leaves tracking unset.
        if (this.startPoint instanceof RefName) {
            RefName ref = (RefName) this.startPoint;
            if (ref.isRemote()) {
                RemoteConfig.setUpstream(this.branch, ref, console.getOutputListener(), environment);
            }
        }
        if (this.checkoutBranch) {
            // When verifyBranch is false, the submodule confirmation is skipped. When it is true,
            // a false answer from confirmSubmoduleChange cancels the checkout, but the branch it
            // just created stays in place.
            if (!this.verifyBranch || CheckoutAction.confirmSubmoduleChange(this.branch, environment.getRepoHandle(), this.context)) {
                // The checkout runs inside SubmoduleUpdater with FetchMode.on, which receives the
                // askpass source, handler and cancel token.
                SubmoduleUpdater.updateWithFallback(new CheckoutTask(this, environment, console, node), FetchMode.on, environment, this.completion, this.listener, console, output, mode, cancel);
                // REFS listeners are told only after a checkout, because the ref change was caused
                // by the checkout.
                output.notifyChanged(node, ChangeType.REFS, false);
            } else {
                return null;
            }
        }
        return null;
    }
}
