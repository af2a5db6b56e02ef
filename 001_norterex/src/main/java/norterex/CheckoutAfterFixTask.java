/*
 * Confirmation callback for the checkout dialog. On confirm it reads the chosen CheckoutTarget2
 * and submits a CheckoutAction for the selected commit to the owner's OperationRunner.
 */
package norterex;

class CheckoutAfterFixTask extends DialogAction {
    final CheckoutDialog fixJob;
    final CommitSelection commit;
    final DialogResultHandler monitor;
    final FixCaseCheckoutAction owner;
    CheckoutAfterFixTask(FixCaseCheckoutAction owner, CheckoutDialog fixJob, CommitSelection commit, DialogResultHandler monitor) {
        super();
        this.owner = owner;
        this.fixJob = fixJob;
        this.commit = commit;
        this.monitor = monitor;
    }

    @Override
    protected void onConfirm() {
        OperationRunner operationManager = this.owner.settings.getOperationRunner();
        CheckoutTarget2 selection = this.fixJob.getCheckoutTarget();
        // The owner's settings serve as the AskPassSource and its cache as the AskPassHandler. The
        // result handler and the submodule checkbox come from the cache's checkout defaults.
        operationManager.run(new CheckoutAction(this.commit, selection, this.owner.cache.getCheckoutDefaults().getResultHandler(), this.owner.settings, this.owner.cache, this.owner.cache.getCheckoutDefaults().getSubmoduleOption(), this.monitor), CheckoutAction.createCheckoutAction("Check Out", this.owner.cache.getPreferences()));
    }
}
