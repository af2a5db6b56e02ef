package norterex;

/** Counts of an index-vs-tree merge. */
final class MergeStats {

	/** Entries created by the merge (not taken over from the previous one). */
	int changes;
}
