package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Builds the directory index of a merge from the previous index, less the entries the merge dropped, plus its new ones. */
final class TreeBuilder {

	/** By name; a directory before a file entry of the same name. */
	private static final Comparator<AbstractEntry> CHILD_ORDER =
		Comparator.comparing((AbstractEntry e) -> e.newPath.getName()).thenComparing(e -> e instanceof DiffEntry);

	@NotNull private final NameMapper mapper;
	/**
	 * A set, so adding an entry twice keeps one copy.
	 */
	@NotNull private final Set<DiffEntry> entries = new HashSet<>();
	@NotNull private final Map<UrlBuilder, Dir> dirs = new HashMap<>();

	private TreeBuilder(@NotNull NameMapper mapper) {
		this.mapper = mapper;
	}

	@NotNull
	static TreeBuilder create(@NotNull TreeIndex prevIndex, @NotNull NameMapper mapper, @NotNull MergeStats stats) {
		final TreeBuilder builder = new TreeBuilder(mapper);
		// Starts from every file entry of the previous index, with its directories flattened away.
		builder.collect(prevIndex.root);
		return builder;
	}

	/** An entry of the previous index that the merge no longer has. */
	void addExisting(@NotNull DiffEntry entry) {
		entries.remove(entry);
	}

	void addNew(@NotNull DiffEntry entry) {
		entries.add(entry);
	}

	@NotNull
	TreeIndex build() {
		// Directories are rebuilt from the entries on each call; the entries themselves are kept.
		dirs.clear();
		// The root is created first, so it exists even when there are no entries.
		final Dir root = dirOf(UrlBuilder.ROOT, UrlBuilder.ROOT);
		for (final DiffEntry entry : entries) {
			final UrlBuilder path = mapper.mapId(entry.newPath);
			// Filed under its mapped parent, which records the entry's original parent as one of
			// the paths merged into it.
			dirOf(Check.notNull(path.getParent()), Check.notNull(entry.oldPath.getParent())).files.add(entry);
			if (isDirectory(entry.getItem()))
				// e.g. a sparse directory entry of the index: the directory holds it as its own entry
				dirOf(path, entry.oldPath).ownEntries.add(entry);
		}
		return new TreeIndex(root.toNode());
	}

	private void collect(@NotNull DirectoryNode node) {
		for (final AbstractEntry child : node.children) {
			if (child instanceof DirectoryNode)
				collect((DirectoryNode)child);
			else
				entries.add((DiffEntry)child);
		}
	}

	/** The directory of the mapped path, which the original path is (also) merged into. */
	@NotNull
	private Dir dirOf(@NotNull UrlBuilder path, @NotNull UrlBuilder original) {
		Dir dir = dirs.get(path);
		final boolean created = dir == null;
		if (created) {
			dir = new Dir(path);
			dirs.put(path, dir);
		}
		// Each original path is recorded once, and only a new one walks up to the parents, so
		// shared ancestors are not revisited.
		if (!dir.parents.contains(original)) {
			dir.parents.add(original);
			if (!path.isRoot()) {
				final Dir parent = dirOf(Check.notNull(path.getParent()), Check.notNull(original.getParent()));
				// A directory is linked to its parent only when it is created, so reaching it
				// through several original paths adds no duplicate child.
				if (created)
					parent.subdirs.add(dir);
			}
		}
		return dir;
	}

	private static boolean isDirectory(@NotNull Item item) {
		return item instanceof DirEntry entry ? entry.isDirectory()
			: ((TreeSide)item).getFileMode() == FileMode.TREE;
	}

	private static final class Dir {
		@NotNull final UrlBuilder path;
		@NotNull final List<UrlBuilder> parents = new ArrayList<>();
		@NotNull final List<DiffEntry> files = new ArrayList<>();
		@NotNull final List<DiffEntry> ownEntries = new ArrayList<>();
		@NotNull final List<Dir> subdirs = new ArrayList<>();

		Dir(@NotNull UrlBuilder path) {
			this.path = path;
		}

		@NotNull
		DirectoryNode toNode() {
			final List<AbstractEntry> children = new ArrayList<>(files);
			// Conflicted when two or more original paths merge here, or anywhere below.
			boolean conflicted = parents.size() > 1;
			// Complete only if neither this directory nor any below holds entries of its own.
			boolean complete = ownEntries.isEmpty();
			for (final Dir subdir : subdirs) {
				final DirectoryNode node = subdir.toNode();
				children.add(node);
				conflicted |= node.isConflicted();
				complete &= node.isComplete();
			}
			children.sort(CHILD_ORDER);
			// Sorted so the first original path, used as the node's own, does not depend on
			// insertion order.
			parents.sort(Comparator.comparing(UrlBuilder::getPath));
			return new DirectoryNode(parents.getFirst(), path, children.toArray(AbstractEntry[]::new),
				List.copyOf(parents), List.copyOf(ownEntries), conflicted, !children.isEmpty(), complete);
		}
	}
}
