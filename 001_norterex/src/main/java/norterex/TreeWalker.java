/*
 * Compares a commit's tree with the trees of its parents and reports each differing path to a
 * TreeChangeListener as a TreeChange. walk resolves every commit to its tree and moves one cursor
 * over all of them together. At each step, collectWalkEntry classifies the entry against each
 * parent. When summaries are enabled, the DiffEngine builds a rename index for each parent, and
 * reportChange uses it to turn deletions and changes into renames or copies. The static helpers
 * run a plain walk and gather results through SetCollectingListener or PathMatchListener.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Facility to walk through the commits and trees of a repository.
 * For each file change a registered listener can react.
 */
public class TreeWalker {

	private static final Logger log = LoggerFactory.getLogger("norterex.log.treewalker");

	private final ConfigReader repository;

	/**
	 * collectSummaries turns on rename detection per parent; computeRanges also passes both commit
	 * trees to the summary; reportUnchanged keeps entries whose object and mode match.
	 */
	private final boolean collectSummaries;
	private final boolean computeRanges;
	private final boolean reportUnchanged;

	private final DiffEngine differ;
	/**
	 * Optional interner shared across walks; without it each walk uses a fresh PathTrie, and when
	 * present it is finished after each walk that completes.
	 */
	@Nullable private final SortedPathCache pathCache;

	@NotNull
	public static Set walkRepository(
		@NotNull CommitInfo bl,
		boolean reportUnchanged,
		@NotNull RepoHandle repo
	) {
		return collectChangedPaths(bl.getId(), bl.getParents(), reportUnchanged, repo);
	}

	@NotNull
	public static Set collectChangedPaths(
		ObjectId subject,
		List parents,
		boolean reportUnchanged,
		@NotNull RepoHandle repo
	) {
		// Without summaries there is no rename index, so every path is reported under its own name
		// with its raw change type.
		Set paths = new HashSet();
		TreeWalker walker = new TreeWalker(repo, false, false, reportUnchanged, null);
		walker.walk(parents, subject, new SetCollectingListener(paths));
		return paths;
	}

	public static void reportChange(
		@NotNull UrlBuilder path,
		@NotNull ChangeKind changeType,
		@NotNull EntryType mode,
		@Nullable ObjectId source,
		@Nullable ObjectId sourceOld,
		@Nullable ObjectId target,
		@Nullable ObjectId targetOld,
		@NotNull FileMode parentRawMode,
		@NotNull FileMode thisRawMode,
		@Nullable RenameIndex renamesByOld,
		boolean reportUnchanged,
		TreeChangeListener listener
	) {
		// These are copied into locals because rename handling may rewrite the type and the source
		// side before the change is built.
		ChangeKind type = changeType;
		ObjectId sourceCommit = source;
		ObjectId sourceOldCommit = sourceOld;

		RenameInfo renameInfo = null;
		RenameInfo renameByOldPath = null;
		RenameInfo renameByNewPath = null;

		// Unchanged entries skip the rename lookup and are reported only when reportUnchanged is
		// set.
		if (type != ChangeKind.UNCHANGED) {
			if (log.isDebugEnabled()) {
				log.debug("  Path " + path + ": " + type);
			}

			// Both lookups need an index, which walk supplies only when summaries were collected;
			// otherwise both stay null and the type passes through as given.
			renameByOldPath = renamesByOld != null ? renamesByOld.findByOldPath(path) : null;
			renameByNewPath = renamesByOld != null ? renamesByOld.findByNewPath(path) : null;

			if (renameByOldPath != null) {
				log.debug("   rename by old path: " + renameByOldPath);
				if (!renameByOldPath.isCopy()) {
					// A deletion whose path was renamed away is reported at once with the rename
					// attached and the rename's sourcePath() as sourceOld; the new-path lookup
					// below is skipped.
					if (type == ChangeKind.DELETED) {
						renameInfo = renameByOldPath;
						sourceCommit = Check.notNull(sourceCommit);
						ObjectId oldPath = renameByOldPath.sourcePath();
						listener.onChange(new TreeChange(sourceCommit, oldPath, target, targetOld, path, mode, type, renameInfo));
						return;
					}

					// The old path holds an entry of another mode: report it as added.
					if (parentRawMode != thisRawMode) {
						// Clearing both source ids keeps TreeChange's rule that an old id needs
						// its commit.
						type = ChangeKind.ADDED;
						sourceCommit = null;
						sourceOldCommit = null;
					} else {
						// A change with the same mode on both sides is only logged here and then
						// goes on to the new-path check with its type unchanged.
						log.warn("Strange renamed detected " +
							"(path=" + path + ";statusType=" + type +
							";parentRawMode=" + parentRawMode +
							";thisRawMode=" + thisRawMode +
							";renameByOldPath=" + renameByOldPath +
							";renameInformation=" + renameByNewPath + ")");
					}
				}
			}

			if (renameByNewPath != null) {
				log.debug("   rename by new path: " + renameByNewPath);
				renameInfo = renameByNewPath;
				// A new-path match replaces any earlier type: a copy becomes COPIED, similarity
				// 100 becomes RENAMED_EXACT, and, for example, 85 becomes RENAMED.
				type = renameByNewPath.isCopy() ? ChangeKind.COPIED : (renameByNewPath.similarity() == 100 ? ChangeKind.RENAMED_EXACT : ChangeKind.RENAMED);
			}

		} else if (!reportUnchanged) {
			return;
		}

		listener.onChange(new TreeChange(sourceCommit, sourceOldCommit, target, targetOld, path, mode, type, renameInfo));
	}

	public TreeWalker(
		RepoHandle repo,
		boolean collectSummaries,
		boolean computeRanges,
		boolean reportUnchanged,
		@Nullable SortedPathCache pathCache
	) {
		// Delegates using the repository's ConfigReader.
		this(repo.getConfigReader(), collectSummaries, computeRanges, reportUnchanged, pathCache);
	}

	public TreeWalker(
		ConfigReader repo,
		boolean collectSummaries,
		boolean computeRanges,
		boolean reportUnchanged,
		@Nullable SortedPathCache pathCache
	) {
		this.repository = repo;
		this.collectSummaries = collectSummaries;
		this.computeRanges = computeRanges;
		this.reportUnchanged = reportUnchanged;
		this.differ = DiffEngine.forRepository(repo);
		this.pathCache = pathCache;
	}

	/**
	 * Walk the difference between a commit (tree) and a list of potential parents
	 * (trees). If the list of parents is empty, every entry is reported as added.
	 *
	 * @param sources contains the parents of the commit to walk
	 * @param target specifies the commit being inspected
	 * @param listener receives the detected file changes
	 *
	 * @throws GitException if a commit cannot be found
	 */
	public boolean walk(
		@NotNull List sources,
		@NotNull ObjectId target,
		@NotNull TreeChangeListener listener
	) {
		log.debug("Walking " + (sources) + " to " + target + " (reportUnchangedFiles=" + this.reportUnchanged + ")");

		TreeCursor cursor;

		// Each parent is resolved before the target; resolveCommit throws GitException for a
		// commit missing from the repository, so nothing is walked in that case.
		for (ObjectId id : (List<ObjectId>) sources) {
			if (!validateTree(id, this.repository)) {
				log.warn("Invalid tree '" + id + "' encountered.");
				return false;
			}
		}

		if (!validateTree(target, this.repository)) {
			log.warn("Invalid tree '" + target + "' encountered.");
			return false;
		}

		PathInterner cache = pathCache;
		if (cache == null) {
			cache = new PathTrie();
		}

		// Parent trees come first in parent order and the target tree last, so cursor index i is
		// parent i and the target sits at the last index, which collectWalkEntry receives as depth
		// - 1.
		List trees = new ArrayList();
		for (ObjectId source : (List<ObjectId>) sources) {
			trees.add(resolveCommit(source, this.repository));
		}
		trees.add(resolveCommit(target, this.repository));

		cursor = this.repository.openTreeCursor(!this.reportUnchanged, (ObjectId[]) trees.toArray(new ObjectId[0]));

		int depth = cursor.getDepth();

		ObjectId[] commits = (ObjectId[]) sources.toArray(new ObjectId[0]);

		// With no parents the cursor holds only the target tree, so index 0 is the target and
		// every entry is reported as ADDED with no source side, without going through
		// reportChange.
		if (commits.length == 0) {
			while (cursor.hasNext()) {
				listener.checkCancelled();
				UrlBuilder path = cursor.currentPath(cache);
				EntryType mode = EntryType.of(cursor.getRawMode(0));
				ObjectId commit = cursor.getCommit(0);
				listener.onChange(new TreeChange(null, null, target, commit, path, mode, ChangeKind.ADDED, null));
			}
		} else {
			byte[] rawPath;

			// One list per parent is filled in cursor order, so every entry is classified before
			// any change is reported here.
			@SuppressWarnings("unchecked")
			List[] walkEntries = new List[commits.length];
			for (int i = 0; i < commits.length; i += 1) {
				walkEntries[i] = new ArrayList();
			}

			while (cursor.hasNext()) {
				listener.checkCancelled();

				for (int i = 0; i < commits.length; i += 1) {
					collectWalkEntry(cursor, i, depth - 1, this.reportUnchanged, walkEntries[i]);
				}
			}

			List renameByOldPathList;
			// List index j holds the rename index built from walkEntries[j], so it lines up with
			// commits[j] in the reporting loop.
			if (this.collectSummaries) {
				renameByOldPathList = new ArrayList(commits.length);
				for (int j = 0; j < commits.length; j += 1) {
					CommitInfo sourceCommitInfo = this.repository.findCommit(commits[j]);
					CommitInfo targetCommitInfo = this.repository.findCommit(target);
					// Ranges span the parent's tree and the target's tree; both commits are looked
					// up again on every iteration.
					RangeSpec rangeInfo = this.computeRanges ? new RangeSpec(sourceCommitInfo.getTree(), targetCommitInfo.getTree()) : null;
					List entries = keepRelevantEntries(walkEntries[j]);
					renameByOldPathList.add(this.differ.summarize(entries, rangeInfo, listener));
				}
			} else {
				renameByOldPathList = null;
			}

			for (int j = 0; j < commits.length; j += 1) {
				for (Iterator i = walkEntries[j].iterator(); i.hasNext(); ) {
					TreeWalkEntry e = (TreeWalkEntry) i.next();
					RenameIndex rn = renameByOldPathList != null ? (RenameIndex) renameByOldPathList.get(j) : null;
					// Raw path bytes become a shared UrlBuilder through the interner; on failure
					// the exception is rethrown with the path decoded as UTF-8, plus the target
					// and sources, so the entry can be identified.
					rawPath = e.rawPath;
					UrlBuilder path;
					try {
						path = cache.getPath(rawPath, rawPath.length);
					} catch (UnknownTypeException ex) {
						String s = "rawPath: " + new String(rawPath, StandardCharsets.UTF_8) + ";target=" + target + ";sources=" + sources;
						throw new UnknownTypeException(s, ex);
					}
					EntryType mode = EntryType.of(e.resultMode);
					// Arguments map as follows: source is parent j, sourceOld is the parent-side
					// object in e.targetCommit, target is the inspected commit, and targetOld is
					// the target-side object in e.commit.
					reportChange(path, e.changeType, mode, commits[j], e.targetCommit, target, e.commit, e.parentMode, e.thisMode, rn, this.reportUnchanged, listener);
				}
			}
		}

		// finish runs only for a cache the caller supplied and only when the walk gets this far;
		// an exception skips it.
		if (pathCache != null) {
			pathCache.finish();
		}

		return true;
	}

	/**
	 * Keeps entries whose two sides are each a regular file, an executable file or missing, so the
	 * rename summary sees only file additions, deletions and edits.
	 */
	private static List keepRelevantEntries(List entries) {
		List result = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext(); ) {
			TreeWalkEntry e = (TreeWalkEntry) i.next();
			if (isContentMode(e.thisMode) && isContentMode(e.parentMode)) {
				result.add(e);
			}
		}
		return result;
	}

	private static boolean isContentMode(@NotNull FileMode mode) {
		return mode == FileMode.REGULAR_FILE || mode == FileMode.EXECUTABLE_FILE || mode == FileMode.MISSING;
	}

	private static boolean validateTree(
		@NotNull ObjectId tree,
		@NotNull ConfigReader repo
	) {
		// The lookup is the check: resolveCommit throws GitException when the commit is absent.
		resolveCommit(tree, repo);

		return true;
	}

	/**
	 * Maps a commit id to its tree id; Lombok's SneakyThrows lets a checked exception leave
	 * without a throws clause.
	 */
	@SneakyThrows
	private static ObjectId resolveCommit(
		ObjectId tree,
		ConfigReader repo
	) {
		CommitInfo commit = repo.findCommit(tree);
		if (commit == null) {
			throw new GitException("Commit '" + tree + "' not found in repository.");
		}
		return commit.getTree();
	}

	/**
	 * Classifies the current cursor entry between parent tree i and target tree j, then appends a
	 * TreeWalkEntry, dropping unchanged entries unless reportUnchanged is set.
	 */
	private static void collectWalkEntry(
		TreeCursor cursor,
		int i,
		int j,
		boolean reportUnchanged,
		List collect
	) {
		FileMode parentRawMode = cursor.getRawMode(i);
		FileMode thisRawMode = cursor.getRawMode(j);

		ChangeKind type = ChangeKind.UNCHANGED;
		ChangeOperation change = null;

		ObjectId commit1 = cursor.getCommit(j);
		ObjectId commit0 = cursor.getCommit(i);
		// For an addition the old id is the target-side object, for a deletion the parent-side
		// object; for any other change it stays null.
		ObjectId commitOld = null;

		// Order matters: presence is checked first, so an added or deleted entry never counts as a
		// content change, and a different object wins over a different mode, so TYPE_CHANGED means
		// the same object with a new mode.
		if (parentRawMode == FileMode.MISSING && thisRawMode != FileMode.MISSING) {
			type = ChangeKind.ADDED;
			change = ChangeOperation.ADD;
			commitOld = commit1;
		} else if (parentRawMode != FileMode.MISSING && thisRawMode == FileMode.MISSING) {
			type = ChangeKind.DELETED;
			change = ChangeOperation.DELETE;
			commitOld = commit0;
		} else if (!cursor.isSameObject(i, j)) {
			type = ChangeKind.CONTENT_CHANGED;
		} else if (parentRawMode != thisRawMode) {
			type = ChangeKind.TYPE_CHANGED;
		}

		if (log.isTraceEnabled()) {
			log.trace("  Walk " + cursor.getName() +
				": " + type +
				";parentRawMode=" + parentRawMode +
				";thisRawMode=" + thisRawMode +
				";changeType=" + change);
		}

		if (type == ChangeKind.UNCHANGED && !reportUnchanged) {
			return;
		}

		// A deleted entry has no mode on the target side, so the parent's mode is kept as the
		// result mode.
		FileMode mode = cursor.getRawMode(j);
		if (mode == FileMode.MISSING) {
			mode = cursor.getRawMode(i);
		}

		// commit1 (target side) goes to the commit field and commit0 (parent side) to
		// targetCommit; reportChange relies on this order.
		collect.add(
			new TreeWalkEntry(
				cursor.getName(),
				commit1,
				change,
				cursor.getRawPath(),
				type,
				commit0,
				parentRawMode,
				thisRawMode,
				mode,
				commitOld));
	}

	/**
	 * Checks changed/added paths between two commits.
	 *
	 * @param path to check for changes
	 * @param sourceCommit specifies one side of the inspection
	 * @param targetCommit specifies the other side of the inspection
	 * @param repo referenced repository
	 *
	 * @return true if path was changed between commits (or is missing in one of them), false otherwise
	 */
	public static boolean isPathChanged(@NotNull UrlBuilder path, @NotNull ObjectId sourceCommit, @NotNull ObjectId targetCommit, @NotNull RepoHandle repo) {
		// A single-parent walk with reportUnchanged off, so only real differences reach the
		// listener; a path added or deleted between the commits is reported as well.
		TreeWalker walker = new TreeWalker(repo, false, false, false, null);
		CancelHandler changed = new CancelHandler();
		walker.walk(List.of(sourceCommit), targetCommit, new PathMatchListener(path, changed));
		return changed.isSet();
	}

}
