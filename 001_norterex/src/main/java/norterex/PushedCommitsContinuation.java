/*
 * Dialog action that runs the stored continuation when the dialog is confirmed.
 */
package norterex;

class PushedCommitsContinuation extends DialogAction {
	final Runnable continuation;

	PushedCommitsContinuation(Runnable continuation) {
		this.continuation = continuation;
	}

	@Override
	protected void onConfirm() {
		continuation.run();
	}
}
