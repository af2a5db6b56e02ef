/*
 * Runs a ModificationsPopulator and afterwards clears the owning FilesPopulator's pendingRevision
 * under the owner's lock, even when the run throws. A later update can then start a new run for
 * the same key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModificationsTask implements Task {
	final ModificationsPopulator task;
	final FilesPopulator owner;

	ModificationsTask(FilesPopulator filesPopulator, ModificationsPopulator task) {
		this.owner = filesPopulator;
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
			// The same monitor FilesPopulator holds when it reads and sets pendingRevision.
			synchronized(this.owner) {
				this.owner.pendingRevision = null;
			}
		}

	}

	private static void throwNullArgument(int p) {
		throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
	}
}
