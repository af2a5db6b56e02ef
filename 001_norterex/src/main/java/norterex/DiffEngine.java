package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the renames and copies among the added and deleted files of a tree comparison. */
final class DiffEngine {
	/** The least similarity (percent) of a rename, as Git's default. */
	private static final int MIN_SIMILARITY = 50;
	/** Files compared by content for inexact renames, at most, on each side. */
	private static final int MAX_CANDIDATES = 100;
	/**
	 * 1 MiB. Only this much of each file is read to compare lines.
	 */
	private static final long MAX_COMPARED_SIZE = 1024 * 1024;

	@NotNull
	private final ConfigReader repository;

	private DiffEngine(@NotNull ConfigReader repository) {
		this.repository = repository;
	}

	@NotNull
	public static DiffEngine forRepository(@NotNull ConfigReader repository) {
		return new DiffEngine(repository);
	}

	/** Renames among the entries (TreeWalkEntry), exact or similar; with a range, also exact copies of source-tree files. */
	@NotNull
	public RenameIndex summarize(@NotNull List entries, @Nullable RangeSpec range, @NotNull TreeChangeListener listener) {
		final List<TreeWalkEntry> deleted = new ArrayList<>();
		final List<TreeWalkEntry> added = new ArrayList<>();
		// Entries that are not TreeWalkEntry throw ClassCastException here.
		for (TreeWalkEntry entry : (List<TreeWalkEntry>) entries) {
			// Modified entries are ignored. Only additions and deletions can pair up.
			if (entry.changeType == ChangeKind.DELETED) {
				deleted.add(entry);
			} else if (entry.changeType == ChangeKind.ADDED) {
				added.add(entry);
			}
		}

		final RenameIndex index = new RenameIndex();
		final Map<ObjectId, TreeWalkEntry> deletedById = new HashMap<>();
		for (TreeWalkEntry entry : deleted) {
			// When deleted files share content, the first one is the source of exact renames.
			deletedById.putIfAbsent(Check.notNull(entry.objectId), entry);
		}
		final Set<TreeWalkEntry> renamedFrom = new HashSet<>();
		final List<TreeWalkEntry> unmatched = new ArrayList<>();
		for (TreeWalkEntry entry : added) {
			listener.checkCancelled();
			final TreeWalkEntry source = deletedById.get(Check.notNull(entry.objectId));
			if (source != null) {
				// Exact matches score 100. The last flag is true once the source has been used, so
				// the second and later identical added files count as copies.
				index.add(new RenameInfo(pathOf(source), pathOf(entry), Check.notNull(source.objectId), 100, !renamedFrom.add(source)));
			} else {
				unmatched.add(entry);
			}
		}

		final List<TreeWalkEntry> sources = new ArrayList<>(deleted);
		// Sources already used for exact renames are left out of the similarity search.
		sources.removeAll(renamedFrom);
		// The search compares every pair, up to 100 × 100 = 10,000, so it is skipped when either
		// side is larger.
		if (!unmatched.isEmpty() && !sources.isEmpty() && unmatched.size() <= MAX_CANDIDATES && sources.size() <= MAX_CANDIDATES) {
			findSimilar(unmatched, sources, index, listener);
		}
		if (range != null) {
			// Runs after findSimilar, which has already removed the similar-renamed files from
			// unmatched.
			findCopies(unmatched, range, index, listener);
		}
		return index;
	}

	/** Pairs each added file with the most similar deleted one, best pairs first. */
	private void findSimilar(@NotNull List<TreeWalkEntry> added, @NotNull List<TreeWalkEntry> deleted, @NotNull RenameIndex index,
	                         @NotNull TreeChangeListener listener) {
		final Map<TreeWalkEntry, Map<String, Integer>> lines = new HashMap<>();
		final List<int[]> pairs = new ArrayList<>();
		for (int a = 0; a < added.size(); a++) {
			for (int d = 0; d < deleted.size(); d++) {
				listener.checkCancelled();
				// Caches each file's line counts, so each file is read once despite the nested
				// loops.
				final Map<String, Integer> target = lines.computeIfAbsent(added.get(a), this::readLines);
				final Map<String, Integer> source = lines.computeIfAbsent(deleted.get(d), this::readLines);
				final int score = similarity(source, target);
				if (score >= MIN_SIMILARITY) {
					pairs.add(new int[]{score, a, d});
				}
			}
		}
		// Highest score first. The sort is stable, so ties keep the lower added index, then the
		// lower deleted index. Scores lie within 0..100, so the subtraction cannot overflow.
		pairs.sort((p, q) -> q[0] - p[0]);
		final Set<Integer> usedAdded = new HashSet<>();
		final Set<Integer> usedDeleted = new HashSet<>();
		for (int[] pair : pairs) {
			// Greedy: each file joins at most one pair, the best one still free.
			if (usedAdded.contains(pair[1]) || usedDeleted.contains(pair[2])) {
				continue;
			}
			usedAdded.add(pair[1]);
			usedDeleted.add(pair[2]);
			final TreeWalkEntry source = deleted.get(pair[2]);
			// Capped at 99, so only exact matches report 100.
			index.add(new RenameInfo(pathOf(source), pathOf(added.get(pair[1])), Check.notNull(source.objectId), Math.min(pair[0], 99), false));
		}
		final List<TreeWalkEntry> renamed = new ArrayList<>();
		for (int a : usedAdded) {
			renamed.add(added.get(a));
		}
		// Changes the caller's list, which findCopies relies on.
		added.removeAll(renamed);
	}

	/** Marks added files that are exact copies of a file of the source tree. */
	private void findCopies(@NotNull List<TreeWalkEntry> added, @NotNull RangeSpec range, @NotNull RenameIndex index,
	                        @NotNull TreeChangeListener listener) {
		final Map<ObjectId, TreeWalkEntry> wanted = new HashMap<>();
		for (TreeWalkEntry entry : added) {
			// One wanted entry per content id. The map shrinks as copies are found.
			wanted.putIfAbsent(Check.notNull(entry.objectId), entry);
		}
		final TreeCursor cursor = repository.openTreeCursor(false, range.sourceTree());
		final PathTrie paths = new PathTrie();
		// Stops once every wanted id is found or the source tree ends.
		while (!wanted.isEmpty() && cursor.hasNext()) {
			listener.checkCancelled();
			final ObjectId id = Check.notNull(cursor.getCommit(0));
			for (TreeWalkEntry entry : added) {
				// remove returns non-null only the first time, so each id marks just the first
				// added file with that content.
				if (id.equals(entry.objectId) && wanted.remove(id) != null) {
					index.add(new RenameInfo(cursor.currentPath(paths), pathOf(entry), id, 100, true));
				}
			}
		}
	}

	/** How often each line of the file (of its first MiB) occurs; empty if it can't be read. */
	@NotNull
	private Map<String, Integer> readLines(@NotNull TreeWalkEntry entry) {
		final Map<String, Integer> counts = new HashMap<>();
		try {
			final String text = ConfigReader.readContent(repository, Check.notNull(entry.objectId),
			                                             stream -> new String(stream.readNBytes((int) MAX_COMPARED_SIZE), StandardCharsets.UTF_8));
			// The -1 keeps trailing empty strings: "a\nb\n" gives {a=1, b=1, ""=1}. Even an empty
			// file counts one line.
			for (String line : text.split("\n", -1)) {
				counts.merge(line, 1, Integer::sum);
			}
		} catch (Exception e) {
			// A file that can't be read has no lines and scores 0 against anything.
			counts.clear();
		}
		return counts;
	}

	/** The share of the larger file's lines the other one has too, in percent. */
	private static int similarity(@NotNull Map<String, Integer> source, @NotNull Map<String, Integer> target) {
		int common = 0;
		for (Map.Entry<String, Integer> line : source.entrySet()) {
			// A repeated line counts as often as both files have it. Source {x=2, y=1} and target
			// {x=1, y=1, z=1} share 2 lines of 3, so the score is 66.
			common += Math.min(line.getValue(), target.getOrDefault(line.getKey(), 0));
		}
		final int size = Math.max(count(source), count(target));
		// Integer division rounds down. Size is 0 only when neither file could be read, since an
		// empty file counts one line.
		return size == 0 ? 0 : common * 100 / size;
	}

	private static int count(@NotNull Map<String, Integer> lines) {
		int count = 0;
		for (int n : lines.values()) {
			count += n;
		}
		return count;
	}

	@NotNull
	private static UrlBuilder pathOf(@NotNull TreeWalkEntry entry) {
		// Raw paths are decoded as UTF-8.
		return UrlBuilder.parse(new String(entry.rawPath, StandardCharsets.UTF_8));
	}
}
