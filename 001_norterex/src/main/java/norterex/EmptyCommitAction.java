/*
 * Runs the stored Runnable when the empty-commit dialog is confirmed.
 */
package norterex;

class EmptyCommitAction extends DialogAction {
	final Runnable runnable;

	EmptyCommitAction(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	protected void onConfirm() {
		this.runnable.run();
	}
}
