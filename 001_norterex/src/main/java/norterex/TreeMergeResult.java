package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

/** The result of an index-vs-tree merge: its entries in path order and the directory index over them. */
final class TreeMergeResult {

	/** Orders entries of both sides as Git orders its index. */
	static final Comparator<Item> comparator = Comparators.itemOrder();

	/** Whether merges check the order of their input and output (with assertions enabled). */
	static final boolean validate = TreeMergeResult.class.desiredAssertionStatus();

	/**
	 * The array is stored as given, not copied, so whoever built it must not change it after
	 * handing it over.
	 */
	@NotNull final DiffEntry[] entries;
	@NotNull final TreeIndex index;
	@NotNull final NameMapper mapper;
	final boolean detectMoves;
	@NotNull final MergeStats stats;

	/**
	 * Any assertion-time checks are governed by validate, which is true only when assertions are
	 * enabled for this class.
	 */
	TreeMergeResult(@NotNull DiffEntry[] entries, @NotNull TreeIndex index, @NotNull NameMapper mapper,
		boolean detectMoves, @NotNull MergeStats stats)
	{
		this.entries = entries;
		this.index = index;
		this.mapper = mapper;
		this.detectMoves = detectMoves;
		this.stats = stats;
	}
}
