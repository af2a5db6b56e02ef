/*
 * Represents one directory of the merged tree. It holds its children sorted by name, and a
 * directory and a file entry of the same name may sit next to each other. It also keeps the file
 * entries and merge parents recorded for the directory. visitChildren and visitAll walk the
 * children and pass each one to an EntryVisitor as a (file, directory) pair. The node's id is its
 * new path, and it counts as complete only when both the subtree and complete flags are set.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DirectoryNode extends AbstractEntry implements TreeNodeLike
{
	@NotNull
	final AbstractEntry[] children;

	@NotNull
	final List<UrlBuilder> mergeParents;

	@NotNull
	final List<DiffEntry> fileEntries;

	final boolean conflicted;
	final boolean hasSubtree;
	final boolean complete;

	public DirectoryNode(@NotNull UrlBuilder oldPath,
		@NotNull UrlBuilder newPath,
		@NotNull AbstractEntry[] children,
		@NotNull List<UrlBuilder> mergeParents,
		@NotNull List<DiffEntry> fileEntries,
		boolean conflicted, boolean hasSubtree, boolean complete)
	{
		super(oldPath, newPath);
		// An empty node is allowed only for the root or when it has file entries.
		Check.isTrue(children.length >= 1 || oldPath.isRoot() || fileEntries.size() >= 1);

		this.children = children;
		this.mergeParents = mergeParents;
		this.fileEntries = fileEntries;
		this.conflicted = conflicted;
		this.hasSubtree = hasSubtree;
		this.complete = complete;
	}

	@Override
	@NotNull
	public UrlBuilder getId()
	{
		final UrlBuilder ret = newPath;
		return ret;
	}

	@Override
	@NotNull
	public List<UrlBuilder> getParents() {
		final List<UrlBuilder> ret = List.copyOf(mergeParents);
		return ret;
	}

	@Override
	public void visitChildren(@NotNull String name, @NotNull EntryVisitor visitor)
	{
		// The search can land on any of several children with the same name, so the code below
		// widens the match to cover the whole run.
		int pos = BinarySearch.search(children, (c) -> c.newPath.getName().compareTo(name));
		if (pos < 0)
			return;

		int cFrom = pos;

		// Steps back to the first child in the run of equal names.
		while (cFrom > 0 && children[cFrom - 1].newPath.getName().equals(name))
			cFrom--;

		int cTo = cFrom;
		while (cTo < children.length) {
			AbstractEntry child = children[cTo];

			// Stops at the first child after the run start whose name differs. Each child in the
			// run is passed alone, as either a file or a directory.
			if (cTo != cFrom && cTo != pos && !child.newPath.getName().equals(name))
				break;

			DiffEntry diff = (child instanceof DiffEntry) ? (DiffEntry)child : null;
			DirectoryNode dir = null;
			if (child instanceof DirectoryNode)
				dir = (DirectoryNode)child;

			visitor.accept(diff, dir);

			cTo++;
		}
	}

	@Override
	public void visitAll(@NotNull EntryVisitor visitor)
	{
		for (int i = 0; i < children.length; i++) {
			AbstractEntry child = children[i];

			if (child instanceof DiffEntry) {
				DiffEntry de = (DiffEntry)child;
				if (!visitor.accept(de, null))
					return;
				continue;
			}
			if (!(child instanceof DirectoryNode))
				throw new UnknownTypeException();

			DirectoryNode dn = (DirectoryNode)child;

			// A file entry with the same path may directly follow the directory
			DiffEntry dirc = null;
			// A following child with the same old path must be a file entry. It is paired with
			// this directory and skipped by the loop, so the visitor sees both together. A false
			// return from the visitor ends the walk.
			if (i < (children.length - 1)) {
				AbstractEntry next = children[i + 1];
				if (next.oldPath.equals(dn.oldPath)) {
					Check.isTrue(next instanceof DiffEntry);
					dirc = (DiffEntry)next;
					i++;
				}
			}

			if (!visitor.accept(dirc, dn))
				return;
		}
	}

	@Nullable
	@Override
	public DirEntry getFirstDirectory()
	{
		// Takes the dir side of the first file entry, and that side may itself be null.
		return (fileEntries.size() >= 1) ? fileEntries.getFirst().dirEntry : null;
	}

	@Override
	public boolean isConflicted() {
		return conflicted;
	}

	@Override
	public boolean isComplete() {
		return hasSubtree && complete;
	}
}
