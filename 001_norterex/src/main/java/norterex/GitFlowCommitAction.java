/*
 * Runs the stored Runnable when the Git-Flow master warning is confirmed.
 */
package norterex;

class GitFlowCommitAction extends DialogAction {
	final Runnable runnable;

	GitFlowCommitAction(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	protected void onConfirm() {
		this.runnable.run();
	}
}
