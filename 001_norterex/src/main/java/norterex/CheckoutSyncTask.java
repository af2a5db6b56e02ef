/*
 * Dialog action that checkoutBranchInternal attaches when a remote branch matches exactly one ref.
 * On confirm it passes its commit, state and consumer to CheckoutTarget2.deliverResult.
 */
package norterex;

import java.util.function.Consumer;

class CheckoutSyncTask extends DialogAction {
    final ObjectId commit;
    final CheckoutTarget3 state;
    final Consumer consumer;

    CheckoutSyncTask(ObjectId objectId, CheckoutTarget3 checkoutSgState, Consumer consumer) {
        super();
        commit = objectId;
        state = checkoutSgState;
        this.consumer = consumer;
    }

    @Override
    protected void onConfirm() {
        CheckoutTarget2.deliverResult(commit, state, consumer);
    }
}
