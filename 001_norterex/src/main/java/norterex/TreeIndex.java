/*
 * Finds directory nodes by path. The search starts at the root node and moves down one path
 * segment per level, using a binary search over each node's sorted children. A file entry and a
 * directory of the same name can be adjacent, so when the search hits a file it checks both
 * neighbours for the directory. The result is null when a segment matches nothing or matches only
 * a file.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeIndex
{
	/**
	 * A shared empty tree whose root has no children. The merger uses it when a previous result
	 * cannot be reused.
	 */
	public static TreeIndex EMPTY = new TreeIndex(
		new DirectoryNode(
			UrlBuilder.ROOT,
			UrlBuilder.ROOT,
			new AbstractEntry[0],
			List.of(UrlBuilder.ROOT),
			List.of(),
			false, false, false));

	final DirectoryNode root;

	TreeIndex(DirectoryNode root)
	{
		this.root = root;
	}

	@Nullable
	public TreeNodeLike find(final @NotNull UrlBuilder path) {
		return findChild(root, path.segments(), 0);
	}

	@Nullable
	private DirectoryNode findChild(@NotNull DirectoryNode node,
		@NotNull String[] path, int pos)
	{
		// All segments are used up, so the current node is the result. An empty path therefore
		// returns the root.
		if (pos == path.length)
			return node;

		String seg = path[pos];

		int cFrom = BinarySearch.search(node.children,
			(c) -> c.newPath.getName().compareTo(seg));

		if (cFrom < 0)
			// Name not found
			return null;

		AbstractEntry child = node.children[cFrom];
		if (child instanceof DirectoryNode)
			return findChild((DirectoryNode)child, path, pos + 1);

		// Neighbours are checked only when they exist and carry the same name, one on each side of
		// the file.
		if (cFrom < (node.children.length - 1)) {
			AbstractEntry file = node.children[cFrom + 1];

			if ((file instanceof DirectoryNode) &&
				file.newPath.getName().equals(seg))
				// The directory follows the file entry of the same name
				return findChild((DirectoryNode)file, path, pos + 1);
		}

		if (cFrom > 0) {
			AbstractEntry possible = node.children[cFrom - 1];

			if ((possible instanceof DirectoryNode) &&
				possible.newPath.getName().equals(seg))
				// The directory precedes the file entry of the same name
				return findChild((DirectoryNode)possible, path, pos + 1);
		}

		return null;
	}
}
