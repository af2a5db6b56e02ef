/*
 * Update step that AddBranchAction hands to SubmoduleUpdater. If the owner asks for checkout, it
 * launches a "Checkout" operation on the owner's branch. A yes answer is passed to checkout as
 * true. It then updates the branch's remote ref when the remote configuration has an entry for it.
 * Every run ends with CheckoutAction.checkout on the target repository. run works on the
 * environment and console captured at construction; its own parameters with the same names are not
 * used.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CheckoutTask extends UpdateAction {
    final TrailerContext environment;
    final Console context;
    final Repository target;
    final AddBranchAction owner;

    CheckoutTask(AddBranchAction checkoutOwner, TrailerContext trailerContext, Console console, Repository node) {
        super();
        owner = checkoutOwner;
        environment = trailerContext;
        context = console;
        target = node;
    }

    @Override
    public boolean run(@NotNull TrailerContext environment, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        if (owner.checkoutBranch) {
            OperationLauncher.create("Checkout", this.environment, context.getOutputListener(), true, true, mode, owner.commitRef, owner.context,
                    (answer, env, ctrl, mode2) -> env.getCheckoutCommand().checkout(owner.branch, null, answer == Answer.yes, false, true, ctrl, mode2))
                    .start();
            // The lookup uses the repository behind the captured environment. A branch with no
            // entry, or an entry with no ref, skips the ref update.
            BranchEntry entry = RemoteConfig.ofRepository(this.environment.getRepoHandle()).findBranchEntry(owner.branch);
            RefName ref = entry != null ? entry.getRef() : null;
            if (ref != null) {
                this.environment.getPullCommand().updateRef(ref, context.getOutputListener());
            }
        }
        // verifyBranch is passed as a supplier, so CheckoutAction reads it only when it needs it.
        CheckoutAction.checkout(owner.branch, false, null, false, null, target, this.environment, context, output,
                "Checkout", owner.commitRef, null, null, () -> owner.verifyBranch, mode, cancel, owner.context);
        return true;
    }
}
