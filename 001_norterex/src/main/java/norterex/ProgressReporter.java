/*
 * Publishes a populator's shared counter to its listener's onProgress, posting each report on the
 * populator's scheduler.
 */
package norterex;

class ProgressReporter extends ProgressTracker {
	final Counter progress;
	final ModificationsPopulator owner;

	ProgressReporter(ModificationsPopulator task, int tick, boolean autoPattern, boolean autoZeroForChanging, Counter progress) {
		super(tick, autoPattern, autoZeroForChanging);

		this.owner = task;
		this.progress = progress;
	}

	@Override
	protected void reportProgress() {
		// Read now, so the posted callback reports the count at this moment rather than its value
		// when the callback runs.
		final int value = this.progress.get();
		FileModel.schedule(() -> owner.listener.onProgress(value), owner.scheduler, false);
	}

}
