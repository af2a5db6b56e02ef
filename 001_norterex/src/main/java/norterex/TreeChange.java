/*
 * An immutable record of one path's difference between a source (parent) commit and a target
 * commit, built by TreeWalker and passed to TreeChangeListener. Besides the two commit ids it
 * keeps an optional old id for each side, which TreeWalker fills from the entry's object on that
 * side. It also holds the entry mode, the kind of change and an optional rename or copy match.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a difference between a commit and one of its parent commits.
 * Consists of entry paths and the type of change.
 */
public final class TreeChange {

	@Nullable private final ObjectId sourceCommit;
	@Nullable private final ObjectId sourceOldCommit;
	@Nullable private final ObjectId targetCommit;
	@Nullable private final ObjectId targetOldCommit;

	private final UrlBuilder path;
	private final EntryType mode;
	private final ChangeKind changeType;

	private final RenameInfo renameInfo;

	public TreeChange(
		@Nullable ObjectId source,
		@Nullable ObjectId sourceOld,
		@Nullable ObjectId target,
		@Nullable ObjectId targetOld,
		@NotNull UrlBuilder path,
		EntryType mode,
		@NotNull ChangeKind changeType,
		@Nullable RenameInfo renameInfo) {
		// An old id requires its commit; for an entry added with no parent, both source ids are
		// null.
		Check.isTrue(source != null || sourceOld == null);
		Check.isTrue(target != null || targetOld == null);
		this.sourceCommit = source;
		this.sourceOldCommit = sourceOld;
		this.targetCommit = target;
		this.targetOldCommit = targetOld;
		this.path = path;
		this.mode = mode;
		this.changeType = changeType;
		this.renameInfo = renameInfo;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.path);
		builder.append(" '");
		builder.append(this.changeType);
		builder.append(" '");
		builder.append(this.sourceCommit);
		builder.append(" '");
		builder.append(this.targetCommit);
		return builder.toString();
	}

	@NotNull
	public ChangeKind getChangeType() {
		return this.changeType;
	}

	@NotNull
	public UrlBuilder getPath() {
		return this.path;
	}

	@NotNull
	public EntryType getMode() {
		return this.mode;
	}

	@Nullable
	public ObjectId getSourceOldCommit() {
		return this.sourceOldCommit;
	}

	@Nullable
	public ObjectId getTargetCommit() {
		return this.targetCommit;
	}

	@Nullable
	public ObjectId getTargetOldCommit() {
		return this.targetOldCommit;
	}

	@Nullable
	public RenameInfo getRenameInfo() {
		return this.renameInfo;
	}

}
