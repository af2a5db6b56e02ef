package norterex;

import org.jetbrains.annotations.Nullable;

/** Told of the entries of a directory of a merged tree index. */
public interface EntryVisitor {

	/** A file entry, a directory, or both where they have the same name; false stops the visit. */
	boolean accept(@Nullable DiffEntry file, @Nullable DirectoryNode directory);
}
