/*
 * Remembers the change, revisions and revision spec of the last scheduled comparison. It submits
 * work to a TaskQueue only when a request differs from that record. Each task is wrapped in a
 * ClearingTask, which resets the record when the task ends.
 */
package norterex;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Base data comparison helper
 */
class ComparisonRunner {
	private final TaskQueue executor;
	/**
	 * These four fields are package-private so ClearingTask can null them out.
	 */
	FileChange change;
	Revision beforePath;
	Revision afterPath;
	RevisionSpec revision;

	protected ComparisonRunner(Executor executor) {
		this.executor = new TaskQueue(executor);
	}

	protected final void scheduleUpdate(FileChange change, Revision beforePath, Revision afterPath, RevisionSpec revision, Task task) {
		// Example: two calls with the same change, revisions and spec while the first task is
		// still running submit only once.
		if (Objects.equals(this.change, change) && Objects.equals(this.beforePath, beforePath) && Objects.equals(this.afterPath,
				afterPath) && Objects.equals(this.revision, revision)) {
			return;
		}

		this.change = change;
		this.beforePath = beforePath;
		this.afterPath = afterPath;
		this.revision = revision;
		this.executor.submit(new ClearingTask(this, task));
	}

	public void cancel() {
		this.executor.cancel();
	}

}
