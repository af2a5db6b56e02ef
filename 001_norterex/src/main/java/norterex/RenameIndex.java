package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The renames and copies of a comparison, by old and by new path. */
final class RenameIndex {
	private final Map<UrlBuilder, RenameInfo> byOldPath = new HashMap<>();
	private final Map<UrlBuilder, RenameInfo> byNewPath = new HashMap<>();

	void add(@NotNull RenameInfo rename) {
		// A copy doesn't replace an entry already under its old path, so a rename away from the
		// path wins over copies from it. Among copies only, the first one added stays.
		if (!rename.isCopy() || !byOldPath.containsKey(rename.oldPath())) {
			byOldPath.put(rename.oldPath(), rename);
		}
		// By new path, the last entry added wins.
		byNewPath.put(rename.newPath(), rename);
	}

	/** The rename away from the path, else a copy from it. */
	@Nullable
	public RenameInfo findByOldPath(@NotNull UrlBuilder path) {
		return byOldPath.get(path);
	}

	/** The rename or copy to the path. */
	@Nullable
	public RenameInfo findByNewPath(@NotNull UrlBuilder path) {
		return byNewPath.get(path);
	}
}
