package norterex;

import org.jetbrains.annotations.NotNull;

/** An entry of a Git tree (the side an index is compared with): path, object id and mode. */
public interface TreeSide extends Item {

	/**
	 * Never null for tree entries: each has both an object id and a mode.
	 */
	@NotNull
	ObjectId getObjectId();

	@NotNull
	FileMode getFileMode();
}
