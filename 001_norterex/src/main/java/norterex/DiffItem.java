package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A path compared between the index and a tree, with the entry of each side that has it. */
public interface DiffItem {

	@NotNull
	FileKind getKind();

	@NotNull
	UrlBuilder getOldPath();

	@NotNull
	FileStatus getStatus();

	/**
	 * Null when the path has no index entry.
	 */
	@Nullable
	DirEntry getDirItem();

	/**
	 * Null when the tree has no entry for the path.
	 */
	@Nullable
	TreeSide getTreeItem();
}
