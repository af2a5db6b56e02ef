/*
 * Runs a checkout of a commit or ref as a repository operation, optionally creating a local branch
 * first. The constructors copy the choices from a CheckoutTarget2 into final fields, and perform
 * hands them to the static checkout method. That method asks for .gitmodules confirmation, creates
 * the branch and sets its upstream, and then runs a CheckoutCommitOperation2. The operation runs
 * through SubmoduleUpdater.updateWithFallback when an AskPassSource is given, and directly
 * otherwise. Afterwards the output observer is told of a checkout change, and an optional
 * PostCheckoutListener may supply the operation result.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutAction extends AbstractRepoOperation {
    private final GlobalStashSettingsProvider resultHandler;
    private final MergeSource target;
    private final RefName branch;
    /**
     * Copied from CheckoutTarget2.isNewBranch() and passed to createBranch as its overwrite flag.
     */
    private final boolean overwriteLocalBranch;
    /**
     * Copied from CheckoutTarget2.isForce(). In checkout it only decides whether a newly created
     * branch gets the target ref as upstream (true) or a null upstream (false).
     */
    private final boolean resetIndex;
    /**
     * Copied from getRemoteCommit(). When it is non-null, checkout requires a RefName target, and
     * the commit operation fast-forwards to this id after checking out.
     */
    private final ObjectId submoduleId;
    private final Checkable options;
    private final DialogResultHandler monitor;
    private final AskPassSource statusHandler;
    private final AskPassHandler checkoutCallbacks;
    private final PostCheckoutListener postCheckoutHook;

    /**
     * Builds the OperationInfo shown for a checkout, with the given title and the "checkout" help
     * link resolved against the preference store.
     */
    public static OperationInfo createCheckoutAction(@NotNull String title, @NotNull PreferenceStore client) {
        final OperationInfo checkoutAction = new OperationInfo(title);
        final HelpLink checkoutActions = HelpLink.of("checkout", client);
        checkoutAction.setHelpLink(checkoutActions);
        return checkoutAction;
    }

    /**
     * Returns true to proceed and false only when the user declines the dialog. With no HEAD, or
     * with .gitmodules unchanged between HEAD and the target, it returns true without asking.
     */
    public static boolean confirmSubmoduleChange(@NotNull MergeSource sourceBranch, @NotNull RepoHandle repo, @NotNull DialogResultHandler monitor) {
        ObjectId headerId = repo.getHeadId();
        // A repository without a HEAD commit has nothing to compare against, so no question is
        // asked.
        if (headerId == null) {
            return true;
        } else {
            ObjectId sourceBranchHeaderId = repo.resolve(sourceBranch);
            // Compares the .gitmodules path between the resolved target commit and HEAD; only a
            // change leads to the dialog.
            if (!TreeWalker.isPathChanged(UrlBuilder.parse(".gitmodules"), sourceBranchHeaderId, headerId, repo)) {
                return true;
            } else {
                // For a RefName called main the text reads "branch 'main'"; any other MergeSource
                // reads "commit " followed by its name.
                String description = sourceBranch instanceof RefName ? "branch '" + sourceBranch.getName() + "'" : "commit " + sourceBranch.getName();
                return ErrorReporter.confirm(DialogIcon.QUESTION, "sgCheckoutSubmoduleChangeConfirm", "Confirm Checkout", "Do you want to check out " + description + "?", "The target branch has a different submodules configuration (.gitmodules). If you were expecting this change, you can proceed as usual.\n\nOtherwise, be aware that significant changes to your submodule configuration can lead to complex working tree states. In some cases, it might be simpler to perform a fresh clone of the target branch.", "Checkout", false, monitor);
            }
        }
    }

    /**
     * Steps run in a fixed order: confirm, create the branch, set the upstream, check out, notify.
     * A declined confirmation throws GitProcessException before anything changes. When branch is
     * non-null it must be local; it is created at target, and it replaces target as the thing
     * checked out.
     */
    public static void checkout(@NotNull MergeSource target, boolean overwriteLocalBranch, @Nullable RefName branch, boolean resetIndex, @Nullable ObjectId submoduleId, Object graphId, @NotNull TrailerContext client, Console console, Output eObserver, String commandName, @Nullable GlobalStashSettingsProvider resultHandler, @Nullable AskPassSource statusHandler, @Nullable AskPassHandler checkoutCallbacks, @NotNull Checkable options, Mode logMode, CancelToken cancelHandler, @NotNull DialogResultHandler monitor) throws GitException {
        // A fast-forward commit id is only accepted together with a ref target.
        Check.isTrue(submoduleId == null || target instanceof RefName);
        // The .gitmodules check runs only when the options checkbox is checked.
        if (options.isChecked() && !confirmSubmoduleChange(target, client.getRepoHandle(), monitor)) {
            throw new GitProcessException();
        } else {
            ProcessOutputListener operationNotifier = console.getOutputListener();
            MergeSource effectiveTarget;
            if (branch != null) {
                Check.isTrue(branch.isLocal());
                // The branch must exist before the checkout so that the checkout can switch to it.
                client.getBranchOperations().createBranch(branch, target, overwriteLocalBranch, operationNotifier);
                if (target instanceof RefName) {
                    // Upstream is only set when the target is itself a ref; a plain commit target
                    // leaves the new branch without this call.
                    RemoteConfig.setUpstream(branch, resetIndex ? (RefName) target : null, operationNotifier, client);
                }

                effectiveTarget = branch;
            } else {
                effectiveTarget = target;
            }

            // commandName becomes the launcher's title, which is "Check Out" when called from
            // perform.
            CheckoutCommitOperation2 submoduleUpdater = new CheckoutCommitOperation2(effectiveTarget, submoduleId, commandName, operationNotifier, resultHandler, monitor);
            // A non-null AskPassSource routes the update through updateWithFallback with
            // FetchMode.on; otherwise the operation runs directly.
            if (statusHandler != null) {
                SubmoduleUpdater.updateWithFallback(submoduleUpdater, FetchMode.on, client, statusHandler, checkoutCallbacks, console, eObserver, logMode, cancelHandler);
            } else {
                submoduleUpdater.run(client, console, eObserver, logMode, cancelHandler);
            }

            // Reached only if the checkout path did not throw, so observers see the change only
            // after a completed run.
            eObserver.notifyChanged(graphId, ChangeType.CHECKOUT, false);
        }
    }

    /**
     * Delegates with a null PostCheckoutListener, so perform then returns null.
     */
    public CheckoutAction(@NotNull ReviewRef rev, @NotNull CheckoutTarget2 checkoutTarget, @NotNull GlobalStashSettingsProvider resultHandler, @NotNull AskPassSource statusHandler, @NotNull AskPassHandler checkoutCallbacks, @NotNull Checkable options, @NotNull DialogResultHandler monitor) {
        this(rev, checkoutTarget, resultHandler, statusHandler, checkoutCallbacks, options, monitor, null);
    }

    public CheckoutAction(@NotNull ReviewRef rev, @NotNull CheckoutTarget2 checkoutTarget, @NotNull GlobalStashSettingsProvider resultHandler, @NotNull AskPassSource statusHandler, @NotNull AskPassHandler checkoutCallbacks, @NotNull Checkable options, @NotNull DialogResultHandler monitor, @Nullable PostCheckoutListener postCheckoutHook) {
        super(rev);
        this.statusHandler = statusHandler;
        this.checkoutCallbacks = checkoutCallbacks;
        this.target = checkoutTarget.getRepository();
        this.branch = checkoutTarget.getBranch();
        this.overwriteLocalBranch = checkoutTarget.isNewBranch();
        this.resetIndex = checkoutTarget.isForce();
        this.submoduleId = checkoutTarget.getRemoteCommit();
        this.resultHandler = resultHandler;
        this.options = options;
        this.monitor = monitor;
        this.postCheckoutHook = postCheckoutHook;
    }

    @Nullable
    @Override
    protected OperationResult perform(@NotNull OperationContext graphId, @NotNull TrailerContext repo, @NotNull Console console, @NotNull Output eventObserver, @NotNull Mode mode, @NotNull CancelToken cancelHandler) throws GitException {
        // Logs the operation context and target before any work starts.
        this.LOG.info("Checkout " + graphId + " (commitId=" + this.target + ";overwriteLocalBranch=" + this.overwriteLocalBranch + ")");
        checkout(this.target, this.overwriteLocalBranch, this.branch, this.resetIndex, this.submoduleId, graphId, repo, console, eventObserver, "Check Out", this.resultHandler, this.statusHandler, this.checkoutCallbacks, this.options, mode, cancelHandler, this.monitor);
        // Without a listener the operation result is null; with one, its postCheckout result is
        // returned.
        return this.postCheckoutHook != null ? this.postCheckoutHook.postCheckout(this.target, repo) : null;
    }
}
