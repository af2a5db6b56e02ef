package norterex;

import org.jetbrains.annotations.NotNull;

/** The tree side of an index-vs-tree merge. */
public interface OtherInput {

	/** The tree entries ({@link TreeSide}) in path order. */
	@NotNull
	EntryIterator iterator();
}
