/*
 * Per-parent record of one walked entry, kept until every entry has been collected. TreeWalker
 * stores the target-side object in commit and the parent-side object in targetCommit. The name,
 * the old id and the add or delete operation go to ChangeRecord.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeWalkEntry extends ChangeRecord {

	@Nullable final ObjectId commit;
	final byte[] rawPath;
	final ChangeKind changeType;
	@Nullable final ObjectId targetCommit;

	/**
	 * Raw modes of both sides; resultMode is the target's mode unless that one is missing.
	 */
	final FileMode parentMode;
	final FileMode thisMode;
	final FileMode resultMode;

	protected TreeWalkEntry(
		String name,
		@Nullable ObjectId commit,
		@Nullable ChangeOperation changeOperation,
		byte[] rawPath,
		ChangeKind changeType,
		@Nullable ObjectId targetCommit,
		@NotNull FileMode parentMode,
		@NotNull FileMode thisMode,
		FileMode resultMode,
		@Nullable ObjectId oldCommit
	) {
		super(name, oldCommit, changeOperation);
		this.commit = commit;
		this.rawPath = rawPath;
		this.changeType = changeType;
		this.targetCommit = targetCommit;
		this.parentMode = parentMode;
		this.thisMode = thisMode;
		this.resultMode = resultMode;
	}

}
