/*
 * Runs the stored Runnable when the detached-HEAD warning is confirmed.
 */
package norterex;

class DetachedHeadCommitAction extends DialogAction {
	final Runnable runnable;

	DetachedHeadCommitAction(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	protected void onConfirm() {
		this.runnable.run();
	}
}
