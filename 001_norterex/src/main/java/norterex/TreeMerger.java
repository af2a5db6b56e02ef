/*
 * Merges two sorted streams, DirEntry items and TreeSide items, into one sorted list of DiffEntry
 * pairs, then builds a TreeIndex from that list. Items that compare equal become one entry holding
 * both sides, and an unmatched item becomes a one-sided entry. A previous result is walked in step
 * through pos, and its entries are reused where their sides are the very same objects. Previous
 * entries that were passed over go to the tree builder as existing entries, and newly created ones
 * go in as new entries. The previous result is dropped when its normalize or detectMoves setting
 * differs from this merger's.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class TreeMerger {

	private final boolean rootFlag;
	private final boolean detectMoves;

	private final ObjectCache leftCache = new ObjectCache();
	private final ObjectCache rightCache = new ObjectCache();
	private final PathTrie idCache = new PathTrie(true);

	private final MergeStats stats;

	public TreeMerger(boolean rootFlag, boolean detectMoves)
	{
		this.rootFlag = rootFlag;
		this.detectMoves = detectMoves;

		this.stats = new MergeStats();
	}

	private TreeMergeResult merge(final @NotNull MergeInput mergeInput,
		final @NotNull OtherInput otherInput, @NotNull TreeMergeResult prev)
	{
		DiffEntry[] prevEntries;
		TreeIndex prevIndex;
		// A result built with other settings cannot be reused, so an empty list and the empty
		// index stand in for it.
		if (prev.mapper.normalize != rootFlag || prev.detectMoves != detectMoves) {
			prevEntries = new DiffEntry[0];
			prevIndex = TreeIndex.EMPTY;
		}
		else {
			prevEntries = prev.entries;
			prevIndex = prev.index;
		}
		int pos = 0;
		final EntryIterator dirc = mergeInput.treeIterator();
		final EntryIterator tree = otherInput.iterator();

		final List<DiffEntry> output = new ArrayList<>(mergeInput.items());
		final Set<DiffEntry> fromCache = new HashSet<>();
		final Set<DiffEntry> toCache = new HashSet<>();

		DirEntry lastDirc = null;
		while (dirc.hasNext() || tree.hasNext()) {
			DiffEntry prevEntry = pos < prevEntries.length ? prevEntries[pos] : null;

			// next() is read on every round, but only the side that gets consumed is advanced. An
			// unconsumed item is therefore compared again on the next round.
			DirEntry curDirc = (DirEntry)checkOrder(dirc.hasNext() ? (DirEntry)dirc.next() : null, leftCache);
			TreeSide curTree = (TreeSide)checkOrder(tree.hasNext() ? (TreeSide)tree.next() : null, rightCache);

			// With detectMoves set, the left item may be replaced by one made from the tree side.
			// lastDirc only tracks left items that were actually used.
			DirEntry effDirc = skipRenamedLeft(curDirc, curTree, lastDirc);
			TreeSide effTree = skipRight(curDirc, curTree, tree);

			DirEntry prevDirc = (prevEntry != null) ? prevEntry.getDirEntry() : null;
			TreeSide prevTree = (prevEntry != null) ? prevEntry.getTreeEntry() : null;

			if (effDirc == curDirc)
				lastDirc = curDirc;

			// Reuse the previous entry if both sides are still the same objects
			if (prevDirc != null && prevTree != null &&
				prevDirc == effDirc && prevTree == effTree)
			{
				// Both sides are the same objects as last time, so the old entry is kept and both
				// streams and the previous list move on.
				output.add(prevEntry);

				dirc.advance();
				tree.advance();
				pos++;
			}
			else {
				// A missing side sorts after the present one, so the present item is emitted
				// alone.
				int cmp;
				if (effDirc != null && effTree != null)
					cmp = TreeMergeResult.comparator.compare(effDirc, effTree);
				else if (effDirc != null)
					cmp = -1;
				else if (effTree != null)
					cmp = 1;
				else
					throw new UnknownTypeException();

				DiffEntry newEntry;
				Item newItem;
				if (cmp == 0) {
					newEntry = new DiffEntry(effDirc.getId(),
						toId(effDirc),
						effDirc, effTree);

					newItem = effDirc;

					// A left item made from the tree side was never taken from dirc, so dirc
					// advances only when its real item matched.
					if (curDirc == effDirc)
						dirc.advance();
					tree.advance();
					stats.changes++;
				}
				else if (cmp < 0) {
					// A previous left-only entry for the same object is reused as it is, without
					// counting a change.
					if (prevEntry != null && prevEntry.getDirEntry() == effDirc &&
						prevEntry.getTreeEntry() == null) {
						output.add(prevEntry);
						dirc.advance();
						pos++;
						continue;
					}

					newEntry = new DiffEntry(effDirc.getId(),
						toId(effDirc),
						effDirc, null);

					newItem = effDirc;

					dirc.advance();
					stats.changes++;
				}
				else {
					// The same reuse applies to a previous tree-only entry for the same object.
					if (prevEntry != null && prevEntry.getTreeEntry() == effTree &&
						prevEntry.getDirEntry() == null) {
						output.add(prevEntry);
						tree.advance();
						pos++;
						continue;
					}

					newEntry = new DiffEntry(effTree.getId(),
						toId(effTree),
						null, effTree);

					newItem = effTree;

					tree.advance();
					stats.changes++;
				}

				output.add(newEntry);
				toCache.add(newEntry);

				// Previous entries that sort at or before the new item are passed over and
				// recorded for the builder. For example, with previous entries a, b, d and new
				// item c, a and b are taken and pos stops at d.
				while (pos < prevEntries.length) {
					DiffEntry candidate = prevEntries[pos];

					Item candidateItem = candidate.getDirEntry() != null ? candidate.getDirEntry() : Check.notNull(candidate.getTreeEntry());
					if (TreeMergeResult.comparator.compare(candidateItem, newItem) > 0)
						break;

					pos++;
					fromCache.add(candidate);
				}
			}
		}

		// Previous entries left over once both streams end are also handed to the builder as
		// existing entries.
		while (pos < prevEntries.length) {
			final DiffEntry candidate = prevEntries[pos++];
			fromCache.add(candidate);
		}

		// In validate mode, checks that each output entry has a side, that both sides share an id,
		// and that entries strictly increase in comparator order.
		if (TreeMergeResult.validate) {
			DiffEntry xprev = null;

			for (final DiffEntry r : output) {
				DirEntry dircItem = r.getDirEntry();
				TreeSide treeItem = r.getTreeEntry();

				Check.isTrue(dircItem != null || treeItem != null);
				Check.isTrue(dircItem == null || treeItem == null || dircItem.getId().equals(treeItem.getId()));
				Check.isTrue(xprev == null || TreeMergeResult.comparator.compare(xprev.getItem(), r.getItem()) < 0);
				xprev = r;
			}
		}

		final NameMapper mapper = new NameMapper(rootFlag);

		// Builds the new index from the previous one, adding the passed-over entries first and the
		// new ones after them.
		final TreeBuilder treeBuilder = TreeBuilder.create(prevIndex, mapper, stats);

		for (final DiffEntry e : fromCache) {
			treeBuilder.addExisting(e);
		}

		for (final DiffEntry e : toCache) {
			treeBuilder.addNew(e);
		}

		final TreeIndex index = treeBuilder.build();
		return new TreeMergeResult(
			output.toArray(DiffEntry[]::new),
			index,
			mapper,
			detectMoves,
			stats);
	}

	@Nullable
	private DirEntry skipRenamedLeft(@Nullable DirEntry curDirc,
		@Nullable TreeSide curTree, @Nullable DirEntry lastDirc)
	{
		if (!detectMoves) {
			return curDirc;
		}

		// When the last used left item was a directory, and the tree item sorts before the current
		// left item or the left side is exhausted, a left item is made from the tree item's id,
		// object id and mode. The two sides then compare equal.
		if (curTree != null && lastDirc != null && lastDirc.isDirectory() &&
			(curDirc == null || TreeMergeResult.comparator.compare(curTree, curDirc) < 0)) {
			return DirEntry.create(curTree, curTree.getObjectId(), curTree.getFileMode());
		}
		return curDirc;
	}

	@Nullable
	private TreeSide skipRight(@Nullable DirEntry curDirc,
		@Nullable TreeSide curTree, final @NotNull EntryIterator tree)
	{
		// With detectMoves set or no tree item, nothing is skipped. Otherwise the skipped tree
		// items are dropped and never reach the output.
		if (curTree == null || detectMoves) {
			return curTree;
		}

		// Skip tree entries lying below a directory of the other side
		while (curTree != null &&
			curDirc != null && curDirc.isDirectory() &&
			curTree.getId().subtract(curDirc.getId()) != null) {

			// A tree item at the directory's own path would leave a root remainder, and that must
			// not occur here.
			Check.isTrue(!curTree.getId().subtract(curDirc.getId()).isRoot());

			tree.advance();
			curTree = (TreeSide)checkOrder(tree.hasNext() ? (TreeSide)tree.next() : null, rightCache);
		}

		return curTree;
	}

	private UrlBuilder toId(Item item) {
		// With rootFlag set, ids are resolved through the shared idCache so that the same path
		// maps to one id.
		if (!rootFlag)
			return item.getId();
		else
			return item.getId(idCache);
	}

	@Nullable
	private static Item checkOrder(@Nullable Item item, ObjectCache cache) {
		// The order check runs only in validate mode. Null items and all other calls pass straight
		// through.
		if (item == null || !TreeMergeResult.validate)
			return item;

		// Looks up an item held in this side's cache for the given item, and requires that item
		// not to sort after the current one.
		Item prev = (Item)cache.get(item);
		Check.isTrue(prev == null || Comparators.itemOrder().compare(prev, item) <= 0);
		return item;
	}
}
