/*
 * Passes the file list computed for one comparison key to the model of its FilesPopulator. Start
 * and progress notifications are not acted on.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class FilesPopulatedListener implements PopulateListener {
	/**
	 * The key captured when population started; updateFiles receives it, not whatever key the
	 * model holds when the result arrives.
	 */
	final ComparisonKey key;
	final FilesPopulator owner;

	FilesPopulatedListener(FilesPopulator owner, ComparisonKey key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(int value) {
	}

	@Override
	public void onResult(@NotNull List<FileChange> model, @NotNull List<Modification> difference) {
		if (model == null) {
			throwNullArgument(0);
		}

		if (difference == null) {
			throwNullArgument(1);
		}

		// The path of the model's current commit revision goes along with the files, or null when
		// there is no revision.
		Revision currentCommit = this.owner.model.getCurrentCommit().getRevision();
		this.owner.model.updateFiles(this.key, currentCommit != null ? currentCommit.getPath() : null, model);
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
