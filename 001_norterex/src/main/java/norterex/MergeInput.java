package norterex;

import org.jetbrains.annotations.NotNull;

/** The index side of an index-vs-tree merge. */
public interface MergeInput {

	/** The index entries ({@link DirEntry}) in path order. */
	@NotNull
	EntryIterator treeIterator();

	/** How many entries the index has. */
	int items();
}
