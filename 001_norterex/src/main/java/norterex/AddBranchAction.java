package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddBranchAction extends ActionBase {
    final RefName branch;
    private final boolean checkoutBranch;
    private final boolean verifyBranch;
    private final boolean overwriteExisting;
    final GlobalStashSettingsProvider commitRef;
    private final CompletionHandler completion;
    private final ChangeListener listener;
    final DialogResultHandler context;
    private final MergeSource startPoint;

    public AddBranchAction(ReviewRef reviewRef, @NotNull RefName branch, @Nullable MergeSource startPoint, boolean checkoutBranch, boolean verifyBranch, boolean overwriteExisting, @Nullable GlobalStashSettingsProvider commitRef, @NotNull CompletionHandler completion, @NotNull ChangeListener listener, @NotNull DialogResultHandler context) {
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
    protected TrailerAction execute(@NotNull Node node, @NotNull TrailerContext environment, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        LOG.debug("Add branch " + node + " (branchName=" + this.branch + ";startPoint=" + this.startPoint + ";checkoutBranch=" + this.checkoutBranch + ";overwriteExistingBranch=" + this.overwriteExisting + ")");
        environment.getBranchWriter().write(this.branch, this.startPoint, this.overwriteExisting, console.getRepository());
        if (this.startPoint instanceof RefName) {
            RefName ref = (RefName) this.startPoint;
            if (ref.isRemote()) {
                RemoteConfig.setUpstream(this.branch, ref, console.getRepository(), environment);
            }
        }
        if (this.checkoutBranch) {
            if (!this.verifyBranch || CheckoutAction.confirmSubmoduleChange(this.branch, environment.getRepoHandle(), this.context)) {
                SubmoduleUpdater.updateWithFallback(new SubmoduleUpdateTask(this), FetchMode.on, environment, this.completion, this.listener, console, output, mode, cancel);
                output.notifyChanged(node, ChangeType.REFS, false);
            } else {
                return null;
            }
        }
        return null;
    }
}
