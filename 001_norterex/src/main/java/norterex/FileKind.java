package norterex;

/** What a path is: a file, a submodule (gitlink) or a directory. */
public enum FileKind {
	/**
	 * Also covers any path that is not a directory on disk, as FileKinds decides.
	 */
	file,
	submodule,
	DIR
}
