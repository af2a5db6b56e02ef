package norterex;

/** How a path differs between a commit and a parent. */
public enum ChangeKind {
	/**
	 * The constants up to COPIED describe a commit against a parent.
	 */
	UNCHANGED,
	ADDED,
	DELETED,
	CONTENT_CHANGED,
	TYPE_CHANGED,
	RENAMED,
	RENAMED_EXACT,
	COPIED,
	/** A change of the working tree against the index. */
	WORKING,
	/** A change of the index against HEAD. */
	INDEX
}
