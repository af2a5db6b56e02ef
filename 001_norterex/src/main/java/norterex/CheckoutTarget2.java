/*
 * Describes one checkout: the source to check out, an optional branch, two flags, and an optional
 * remote commit to fast-forward to. Its static methods choose the dialog path that produces one of
 * these descriptions. checkoutBranch sends remote branches to checkoutBranchInternal. Refs that
 * are neither remote nor local are checked out as a plain commit. For local branches a background
 * task first works out an upstream commit, then confirmFastForward asks the user. Every path ends
 * by passing an instance to the supplied Consumer, usually the one from createCheckoutConsumer,
 * which runs a CheckoutAction.
 */
package norterex;

import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutTarget2 {
    private final MergeSource repository;
    private final RefName branch;
    private final boolean newBranch;
    private final boolean force;

    // remote commit to fast-forward to after the checkout, or null
    @Nullable
    private final ObjectId remoteCommit;

    public static void checkoutBranch(@NotNull RefName branch, @NotNull CommentCharProvider environment, @NotNull TaskRunner taskRunner, @NotNull Consumer consumer, @NotNull PreferenceStore preferenceStore, @NotNull PreferenceReader preferenceReader, @NotNull DialogResultHandler dialogResultHandler) {
        if (branch.isRemote()) {
            checkoutBranchInternal(branch, environment, taskRunner, consumer, dialogResultHandler);
        } else {
            RepoRef repoRef = environment.getRepoRef();
            // This may be null when the repository data is out of date; each branch below handles
            // that case separately.
            ObjectId localCommit = repoRef.commitOf(branch);
            if (!branch.isLocal()) {
                if (localCommit == null) {
                    // A non-local, non-remote ref with no commit only shows the error and delivers
                    // nothing to the consumer.
                    ErrorReporter.report("sgCheckoutTargetNoCommit", "Invalid Ref", "Could not determined commit for '" + branch.getName() + "'.", "This indicates a temporary inconsistency of different data sources. Refreshing the repository contents should resolve the problem.", false, dialogResultHandler, new DialogButton[0]);
                } else {
                    checkoutCommit(localCommit, environment, consumer, dialogResultHandler);
                }
            } else {
                // The submitted body runs the reachability walk. The lambda it returns then shows
                // the dialog with the result.
                taskRunner.submit((environment2, mode, cancelToken, monitor) -> {
                    ObjectId upstream;
                    RefName remoteRef = repoRef.getUpstream(branch);
                    // With no upstream or no local commit there is nothing to fast-forward, so the
                    // plain checkout confirmation is shown.
                    if (remoteRef == null || localCommit == null) {
                        upstream = null;
                    } else {
                        // The client environment is opened only for the repository handle used by
                        // the walk, and try-with-resources closes it afterwards.
                        try (TrailerContext ctx = environment2.createClientEnvironment(environment)) {
                            ObjectId remoteCommit = repoRef.resolveCommit((MergeSource) remoteRef);
                            // An upstream is offered only if it differs from the local commit and
                            // ObjectWalker.isReachable(remoteCommit, localCommit) is true.
                            // Otherwise it is null.
                            upstream = !Objects.equals(localCommit, remoteCommit) && ObjectWalker.isReachable(remoteCommit, localCommit, ctx.getRepoHandle(), cancelToken) ? remoteCommit : null;
                        }
                    }
                    // Copied into an effectively final local so the returned lambda can capture
                    // it.
                    ObjectId remoteCommit2 = upstream;
                    return (monitor2) -> confirmFastForward(branch, remoteCommit2, consumer, preferenceStore, preferenceReader, monitor2);
                });
            }
        }
    }

    public static void checkoutCommit(@NotNull ObjectId commit, @NotNull CommentCharProvider environment, @NotNull Consumer consumer, @NotNull DialogResultHandler dialogResultHandler) {
        checkoutCommitInternal(commit, null, environment, consumer, dialogResultHandler);
    }

    /**
     * Each accepted target starts a CheckoutAction through taskRunner. That action is built with
     * the fixed title "Check Out" and the given preference store.
     */
    public static Consumer<CheckoutTarget2> createCheckoutConsumer(@NotNull ReviewRef reviewRef, OperationRunner taskRunner, @NotNull GlobalStashSettingsProvider provider, @NotNull AskPassSource completionHandler, @NotNull AskPassHandler changeListener, PreferenceStore preferenceStore, @NotNull Checkable checkable, @Nullable PostCheckoutListener listener, @NotNull DialogResultHandler dialogResultHandler) {
        return (sg) -> {
            String title = "Check Out";
            CheckoutAction action = new CheckoutAction(reviewRef, sg, provider, completionHandler, changeListener, checkable, dialogResultHandler, listener);
            taskRunner.run(action, CheckoutAction.createCheckoutAction(title, preferenceStore));
        };
    }

    public static CheckoutTarget2 of(@NotNull MergeSource repository, @Nullable RefName branch, boolean isNew, boolean isForce) {
        return new CheckoutTarget2(repository, branch, isNew, isForce, null);
    }

    /**
     * Package-private so deliverResult and FastForwardPrompt can set remoteCommit. The public
     * factory of always passes null for it.
     */
    CheckoutTarget2(@NotNull MergeSource mergeSource, @Nullable RefName branch, boolean isNew, boolean isForce, @Nullable ObjectId remoteCommit) {
        this.repository = mergeSource;
        this.branch = branch;
        this.newBranch = isNew;
        this.force = isForce;
        this.remoteCommit = remoteCommit;
    }

    @NotNull
    public MergeSource getRepository() {
        MergeSource mergeSource = this.repository;
        return mergeSource;
    }

    @Nullable
    public RefName getBranch() {
        return this.branch;
    }

    public boolean isNewBranch() {
        return this.newBranch;
    }

    public boolean isForce() {
        return this.force;
    }

    @Nullable
    public ObjectId getRemoteCommit() {
        return this.remoteCommit;
    }

    private static void checkoutBranchInternal(@NotNull RefName branch, CommentCharProvider environment, TaskRunner taskRunner, @NotNull Consumer consumer, @NotNull DialogResultHandler executor) {
        // The caller must pass a remote branch, and Check.isTrue enforces this.
        Check.isTrue(branch.isRemote());
        // Review mode is derived only from whether the environment has a context.
        boolean isReview = environment.getContext() != null;
        RepoRef repoRef = environment.getRepoRef();
        Set<RefName> refNames = RepoRef.collectRefs(branch, repoRef);
        ObjectId commit = repoRef.resolveCommit((MergeSource) branch);
        // With zero matching refs, or with more than one, there is no single counterpart to
        // compare against. The remote commit is then checked out as a plain commit, with the
        // branch kept as a name hint.
        if (refNames.size() != 1) {
            checkoutCommitInternal(commit, branch, environment, consumer, executor);
            return;
        }
        RefName singleRemoteRef = refNames.iterator().next();
        // Records whether the single matching ref is the current branch, so the dialog state can
        // show it.
        boolean isCurrent = Objects.equals(singleRemoteRef, repoRef.getCurrent());
        BranchOptions branchOptions = BranchOptions.of(environment);
        taskRunner.submit((environment2, mode, cancel, monitor2) -> {
            SyncState sync;
            try (TrailerContext ctx = environment2.createClientEnvironment(environment)) {
                CommitMessageEditor h = ctx.getRepoHandle();
                ObjectId remoteCommit = repoRef.resolveCommit((MergeSource) singleRemoteRef);
                // The checks run in a fixed order: equal first, then isReachable(remoteCommit,
                // commit) gives ahead, then the reverse gives behind, and diverged if neither
                // holds.
                if (Objects.equals(remoteCommit, commit)) {
                    sync = SyncState.equal;
                } else if (ObjectWalker.isReachable(remoteCommit, commit, h, cancel)) {
                    sync = SyncState.ahead;
                } else if (ObjectWalker.isReachable(commit, remoteCommit, h, cancel)) {
                    sync = SyncState.behind;
                } else {
                    sync = SyncState.diverged;
                }
            }
            SyncState syncState = sync;
            return (monitor4) -> {
                // The dialog state is built in the returned callback. The CheckoutSyncTask
                // attached to it later delivers the result through deliverResult.
                CheckoutTarget3 sg = new CheckoutTarget3(branch, singleRemoteRef, syncState, isCurrent, isReview, branchOptions, executor);
                sg.setAction(new CheckoutSyncTask(commit, sg, consumer));
            };
        });
    }

    private static void checkoutCommitInternal(@NotNull ObjectId commit, RefName branch, @NotNull CommentCharProvider environment, @NotNull Consumer consumer, @NotNull DialogResultHandler executor) {
        BranchOptions branchOptions = BranchOptions.of(environment);
        boolean isReview = environment.getContext() != null;
        // A plain commit checkout has no matching ref, no sync state and is never current; branch
        // may be null when this is reached through checkoutCommit.
        CheckoutTarget3 sg = new CheckoutTarget3(branch, null, null, false, isReview, branchOptions, executor);
        sg.setAction(new CheckoutPlainTask(commit, sg, consumer));
    }

    /**
     * Requires a local branch. A non-null remoteCommit leads to the fast-forward choice dialog;
     * null leads to a simple confirmation.
     */
    private static void confirmFastForward(RefName refName, @Nullable ObjectId remoteCommit, @NotNull Consumer consumer, PreferenceStore preferenceStore, PreferenceReader preferenceReader, DialogResultHandler dialogResultHandler) {
        Check.isTrue(refName.isLocal());
        if (remoteCommit != null) {
            String key = "git.switchBranch.fastForward";
            String title = "Do you want to fast-forward-merge remote changes after checking out '" + refName.getShortName() + "'?";
            String message3 = "Fast-forward-merging automatically moves the branch forward to the tracked remote branch.";
            // The dialog's default comes from the stored preference. FastForwardPrompt writes the
            // user's answer back under the same key, so the last choice is the next default.
            boolean defaultValue = preferenceReader.readBoolean("git.switchBranch.fastForward", false);
            new ChoiceDialog("sgCheckoutFastForwardMerge", DialogIcons.questionIcon(), title, message3, "Fast-Forward-Merge", "Just Checkout", defaultValue, false, dialogResultHandler).show(new FastForwardPrompt(preferenceStore, consumer, refName, remoteCommit));
            return;
        }
        String dialogId = "sgCheckoutLocalBranchConfirm";
        String title2 = "Do you want to checkout the branch '" + refName.getShortName() + "'?";
        String message4 = "This will make '" + refName.getShortName() + "' your current branch.";
        // The confirmation uses the "git.switchBranch.confirmation" preference key. On confirm it
        // delivers a target with no branch, both flags false and no remote commit.
        ConfirmationDialog.show(dialogId, DialogIcons.questionIcon(), title2, message4, "Checkout", preferenceStore, "git.switchBranch.confirmation", dialogResultHandler, () -> consumer.accept(of(refName, null, false, false)));
    }

    /**
     * Builds the final target from the dialog state once the user confirms.
     */
    static void deliverResult(@NotNull ObjectId commit, @NotNull CheckoutTarget3 state, @NotNull Consumer consumer) {
        RefName rname = state.getResultBranch();
        RefName bname = state.getLocalBranch();
        boolean force = state.isOverwriteConfirmed();
        boolean isFastForward = state.isFastForwardDone();
        // The commit is kept as remoteCommit only when the state reports isBehindLocal; otherwise
        // it is null.
        ObjectId remoteCommit = state.isBehindLocal() ? commit : null;
        // If the dialog state gives no result branch, the commit itself, wrapped in a CommitRef,
        // becomes the checkout source.
        consumer.accept(new CheckoutTarget2(rname != null ? rname : new CommitRef(commit), bname, force, isFastForward, remoteCommit));
    }
}
