/*
 * Turns each entry reported by a history walk into one FileChange and appends it to the caller's
 * list. The entry kind picks the ChangeType and decides which before and after sides stay set.
 * ModificationsPopulator.isModified is then asked about each side that remains. checkCancelled
 * lets the walk stop early by throwing once the cancel token reports cancellation.
 */
package norterex;

import java.util.List;
import java.util.Objects;

/**
 * Change collector for history walker.
 */
class ChangeCollector implements ChangeVisitor {
	/**
	 * The commit whose changes are being collected; every FileChange's after Revision is built
	 * from it.
	 */
	final ObjectId path;
	final RepoAccess repo;
	final List<FileChange> changes;
	final CancelToken monitor;
	final ModificationsPopulator owner;

	ChangeCollector(ModificationsPopulator modificationsPopulator, ObjectId path, RepoAccess repo, List<FileChange> fileChanges, CancelToken cancelToken) {
		this.owner = modificationsPopulator;
		this.path = path;
		this.repo = repo;
		this.changes = fileChanges;
		this.monitor = cancelToken;
	}

	@Override
	public void visit(ChangeEntry entry) {
		// guess changing type
		EntryKind kind = entry.getKind();
		UrlBuilder filePath = entry.getPath();
		ObjectId afterCommit = entry.getCommit();
		UrlBuilder beforePath = filePath;
		ObjectId beforeCommit = entry.getPreviousCommit();
		ChangeType changeType;
		// Additions have no before side, so both before values are cleared; this also leaves the
		// RenameEntry below null.
		if (kind == EntryKind.ADDITION) {
			changeType = ChangeType.ADDITION;
			beforePath = null;
			beforeCommit = null;
		} else if (kind == EntryKind.REMOVAL) {
			changeType = ChangeType.REMOVAL;
			// Removals keep the before side but drop afterCommit, so only the before side is
			// checked for modification.
			afterCommit = null;
		} else if (kind == EntryKind.RENAME || kind == EntryKind.COPY || kind == EntryKind.MOVE) {
			changeType = ChangeType.RENAME;
			// For rename, copy and move entries the before path comes from the rename source, and
			// Check.notNull guards entries without one.
			beforePath = Check.notNull(entry.getRenameSource()).getPath();
		} else {
			changeType = ChangeType.MODIFICATION;
		}

		// True when any remaining side is reported modified; an addition asks only about the after
		// side, a removal only about the before side.
		boolean modified = afterCommit != null && ModificationsPopulator.isModified(entry.getPath(), this.path, this.repo)
				|| beforeCommit != null && ModificationsPopulator.isModified(beforePath, beforeCommit, this.repo);
		// True when both blob ids are equal, including when both are null.
		boolean binary = Objects.equals(entry.getBlob(), entry.getOtherBlob());

		FileChange fileChange = FileChange.create(new Revision(this.path, filePath), changeType, beforeCommit != null ? new RenameEntry(this.repo.getCommit(beforeCommit), beforePath) : null, modified, binary);
		changes.add(fileChange);
	}

	@Override
	public void checkCancelled() {
		try {
			if (monitor.isCancelled()) {
				// ModificationsPopulator.execute catches GitProcessException and ignores it, so a
				// cancelled run ends without an error report.
				throw new GitProcessException();
			}
		} catch (Throwable e) {
			// Any Throwable, including one from isCancelled, is rethrown unchanged without a
			// throws clause.
			throw sneakyThrow(e);
		}
	}

	// rethrows the exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
