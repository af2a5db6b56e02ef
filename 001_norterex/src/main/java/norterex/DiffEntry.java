/*
 * Pairs a DirEntry and a TreeSide found at one path and fixes the entry's kind and status when it
 * is built. At least one side must be present. The kind comes from the dir side when it has an
 * object id and from the tree side otherwise, and it is submodule only for GITLINK mode. The
 * status compares the two sides when both exist, and otherwise records which side the path is
 * found on.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffEntry extends AbstractEntry implements DiffItem {
	@Nullable final DirEntry dirEntry;
	@Nullable private final TreeSide treeEntry;

	@NotNull private final FileKind kind;
	@NotNull private final FileStatus status;

	DiffEntry(final @NotNull UrlBuilder oldPath,
		final @NotNull UrlBuilder newPath,
		final @Nullable DirEntry dirEntry, final @Nullable TreeSide treeEntry)
	{
		super(oldPath, newPath);
		// Both computeKind and computeStatus throw when both sides are null, so at least one side
		// is required here.
		Check.isTrue(dirEntry != null || treeEntry != null);
		this.dirEntry = dirEntry;
		this.treeEntry = treeEntry;
		this.kind = computeKind(dirEntry, treeEntry);
		this.status = computeStatus(dirEntry, treeEntry);
	}

	@Override
	@NotNull
	public FileKind getKind() {
		final FileKind ret = kind;
		return ret;
	}

	@Override
	@NotNull
	public UrlBuilder getOldPath() {
		final UrlBuilder ret = oldPath;
		return ret;
	}

	@Override
	@NotNull
	public FileStatus getStatus() {
		final FileStatus ret = status;
		return ret;
	}

	@Override
	@Nullable
	public DirEntry getDirItem() {
		return dirEntry;
	}

	@Override
	@Nullable
	public TreeSide getTreeItem() {
		return treeEntry;
	}

	@Override
	public String toString() {
		StringBuilder bld = new StringBuilder();
		bld.append(oldPath.getPath());

		bld.append("(dirc=");
		bld.append(dirEntry);
		bld.append(";tree=");
		bld.append(treeEntry);
		bld.append(")");

		return bld.toString();
	}

	@Nullable
	public DirEntry getDirEntry() {
		return dirEntry;
	}

	@Nullable
	public TreeSide getTreeEntry() {
		return treeEntry;
	}

	@NotNull
	public Item getItem() {
		// Prefers the dir side. When the dir side is null, the constructor check guarantees that
		// the tree side is set.
		Item ret = dirEntry != null ? dirEntry : Check.notNull(treeEntry);
		return ret;
	}

	private static FileKind computeKind(@Nullable DirEntry m, @Nullable TreeSide n) {
		final ObjectId aId = (m != null) ? m.getObjectId() : null;
		final ObjectId bId = (n != null) ? n.getObjectId() : null;

		// The dir side's mode wins only when that side has an object id. A dir side with a null id
		// falls back to the tree side's mode.
		FileMode mode;
		if (aId != null)
			mode = m.getFileMode();
		else if (bId != null)
			mode = n.getFileMode();
		else
			throw new UnknownTypeException();

		return (mode == FileMode.GITLINK)
			? FileKind.submodule : FileKind.file;
	}

	private static FileStatus computeStatus(@Nullable DirEntry m, @Nullable TreeSide n) {
		if (m != null && n != null) {
			final ObjectId aId = m.getObjectId();
			final ObjectId bId = n.getObjectId();
			final FileMode aMode = m.getFileMode();
			final FileMode bMode = n.getFileMode();

			// A changed object id or a changed file mode each counts as modified. For example, the
			// same id with a different mode is still modified.
			if (!bId.equals(aId) || !Objects.equals(bMode, aMode)) {
				return FileStatus.modified;
			}
			return FileStatus.unchanged;
		}
		else if (m != null) {
			// With only the dir side present the entry is added, or intentToAdd when flagged so.
			// With only the tree side present it is removed.
			return m.isIntentToAdd() ? FileStatus.intentToAdd : FileStatus.added;
		}
		else if (n != null) {
			return FileStatus.removed;
		}
		else
			throw new UnknownTypeException();
	}
}
