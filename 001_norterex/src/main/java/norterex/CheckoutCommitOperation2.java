/*
 * Update action that checks out a MergeSource and, when a commit id is given, then fast-forwards
 * to it. Both steps run inside a callback handed to an OperationLauncher together with the result
 * and dialog handlers. The launcher calls that callback with an answer and its own client, and the
 * answer controls one checkout flag.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CheckoutCommitOperation2 extends UpdateAction {
    final MergeSource target;
    final ObjectId submoduleId;
    final String refName;
    final ProcessOutputListener progressMonitor;
    final GlobalStashSettingsProvider resultHandler;
    final DialogResultHandler monitor;

    CheckoutCommitOperation2(MergeSource target2, ObjectId submoduleId2, String refName2, ProcessOutputListener progressMonitor2, GlobalStashSettingsProvider resultHandler2, DialogResultHandler monitor2) {
        super();
        this.target = target2;
        this.submoduleId = submoduleId2;
        this.refName = refName2;
        this.progressMonitor = progressMonitor2;
        this.resultHandler = resultHandler2;
        this.monitor = monitor2;
    }

    @Override
    public boolean run(@NotNull TrailerContext client, @NotNull Console console, @NotNull Output eventObserver, @NotNull Mode mode, @NotNull CancelToken cancelHandler) throws GitException {
        // Captured into locals so the callback uses exactly the values this instance holds.
        MergeSource target2 = this.target;
        ObjectId submoduleId2 = this.submoduleId;
        OperationLauncher.Operation callback = (option, localClient, progressMonitor, callbackMode) -> {
            // An Answer.yes from the launcher turns on the third checkout flag; any other answer
            // passes false.
            localClient.getCheckoutCommand().checkout(target2, null, option == Answer.yes, false, true, progressMonitor, callbackMode);

            // then fast-forward to the requested commit, if any
            if (submoduleId2 != null) {
                // FF_ONLY means the branch only moves forward to submoduleId; no merge commit is
                // created.
                localClient.getMerger().merge(new CommitRef(submoduleId2), false, MergeMode.FF_ONLY, null, progressMonitor);
            }
        };
        // run returns true once start() returns; the outcome of the callback is not reflected in
        // that value.
        OperationLauncher.create(this.refName, client, this.progressMonitor, true, true, mode, this.resultHandler, this.monitor, callback).start();
        return true;
    }
}
