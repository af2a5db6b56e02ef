/*
 * Runs a wrapped task and then clears the last-scheduled comparison recorded in its
 * ComparisonRunner, whether the task finishes or throws. After that, scheduleUpdate no longer
 * skips a later identical request.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ClearingTask implements Task {
	final Task task;
	final ComparisonRunner owner;

	ClearingTask(ComparisonRunner comparisonRunner, Task task) {
		this.owner = comparisonRunner;
		this.task = task;
	}

	@Override
	public String getName() {
		return this.task.getName();
	}

	@Override
	public void execute(@NotNull CancelToken monitor) throws MissingCredentialException {
		if (monitor == null) {
			throwNullArgument(0);
		}

		try {
			this.task.execute(monitor);
		} finally {
			owner.change = null;
			owner.beforePath = null;
			owner.afterPath = null;
			owner.revision = null;
		}

	}

	private static void throwNullArgument(int p) {
		// The message always names argument 0, the only parameter checked.
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
}
