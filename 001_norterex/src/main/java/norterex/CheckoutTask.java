package norterex;

import org.jetbrains.annotations.NotNull;

class CheckoutTask extends Task {
    final TrailerContext environment;
    final Console context;
    final Node target;
    final CheckoutOwner owner;

    CheckoutTask(CheckoutOwner checkoutOwner, TrailerContext trailerContext, Console console, Node node) {
        super();
        owner = checkoutOwner;
        environment = trailerContext;
        context = console;
        target = node;
    }

    @Override
    public boolean perform(@NotNull TrailerContext environment, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException {
        if (owner.checkoutBranch) {
            Tasks.create("Checkout", this.environment, context.getRepository(), true, true, mode, owner.commitRef, owner.context,
                    (answer, env, ctrl, mode2) -> env.getUpdater().checkout(owner.branch, null, answer == Answer.yes, false, true, ctrl, mode2))
                    .run();
            BranchEntry entry = RemoteConfig.ofRepository(this.environment.getRepoHandle()).findBranchEntry(owner.branch);
            RefName ref = entry != null ? entry.getRef() : null;
            if (ref != null) {
                this.environment.getRefStore().updateRef(ref, context.getRepository());
            }
        }
        CheckoutAction.checkout(owner.branch, false, null, false, null, target, this.environment, context, output,
                "Checkout", owner.commitRef, null, null, owner.checkable, mode, cancel, owner.context);
        return true;
    }
}
