/*
 * Receives a finished comparison and stores it in the owning updater's model, unless that
 * updater's scheduler has been disposed by then. A null argument is rejected with
 * IllegalArgumentException naming argument 0 or 1.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class CompareListener implements CompareCallback {
	final CompareContentUpdater owner;
	CompareListener(CompareContentUpdater owner) {
		this.owner = owner;
	}

	@Override public void onCompareResult(@NotNull FileChange fileChange, @NotNull DiffResult result) {
		if (fileChange == null) {
			throwNullArgument(0);
		}

		if (result == null) {
			throwNullArgument(1);
		}

		// A result arriving after disposal is dropped rather than written to the model.
		if (!owner.isActive()) {
			return;
		}

		owner.model.setDiff(result, fileChange);
	}

	@Override
	public boolean isDisposed() {
		return owner.scheduler.isDisposed();
	}

	private static void throwNullArgument(int p) {
		String message;
		switch (p) {
			case 1:
				message = "1";
				break;
			default:
				message = "0";
		}

		String s = String.format("Argument %s for @NotNull parameter must not be null", message);
		throw new IllegalArgumentException(s);
	}
}
