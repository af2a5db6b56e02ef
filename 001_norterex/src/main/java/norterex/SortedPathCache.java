/*
 * Interns paths that arrive in ascending order against an array of known paths sorted the same
 * way. It returns the existing UrlBuilder on a match and builds a new one otherwise. A cursor,
 * index, only moves forward. Alongside it, the parent of the current entry (prevPath) and of the
 * previous entry (prevPathBefore) are kept with their UTF-8 bytes. A request whose parent equals
 * the cursor's parent is resolved by name among the siblings. Other requests compare whole paths,
 * or fall back to a PathTrie seeded from whichever cached parent shares more leading bytes. Reuse
 * and creation are tallied in stats until finish.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SortedPathCache implements PathInterner {
	private static final Logger log = LoggerFactory.getLogger("git.path.cache");
	private static final BooleanProperty option = new PathCacheProperty();

	/**
	 * Returns null unless PathCacheProperty, queried with the development flag, yields true.
	 * Callers must handle the missing cache.
	 */
	@Nullable
	public static SortedPathCache create(@NotNull UrlBuilder[] sortedPaths) {
		boolean enabled = Diagnostics.isDevelopment();
		if (!option.getValue(enabled)) {
			return null;
		}
		return new SortedPathCache(sortedPaths, PathInterner.available);
	}

	/**
	 * Must be sorted in the order PathComparator.compare defines, because lookups skip entries and
	 * never revisit them.
	 */
	private final UrlBuilder[] sortedPaths;
	private final PathTrie primaryTrie;
	private final PathTrie verifier;
	private PathCacheStats stats = new PathCacheStats();
	/**
	 * Bytes of prevPath's path. Both are null once the cursor has passed the last sorted entry.
	 */
	private byte[] prevBytes;
	private UrlBuilder prevPath;
	private byte[] prevPrefixBytes;
	private UrlBuilder prevPathBefore;
	private int index;

	/**
	 * The initial advance moves index from -1 to 0. It also sets prevPathBefore to ROOT, so the
	 * trie seed is never null.
	 */
	SortedPathCache(@NotNull UrlBuilder[] sortedPaths, boolean available) {
		this.primaryTrie = new PathTrie();
		this.prevBytes = new byte[0];
		this.prevPath = UrlBuilder.ROOT;
		this.index = -1;
		this.sortedPaths = sortedPaths;
		this.verifier = available ? new PathTrie() : null;
		this.advance();
	}

	@NotNull
	@Override
	public UrlBuilder getPath(@NotNull byte[] rawPath, int rawPathLength) {
		// With a verifier, every result is checked against an independent plain PathTrie built
		// from the same bytes.
		UrlBuilder result = this.lookup(rawPath, rawPathLength);
		if (this.verifier != null) {
			Check.isTrue(this.verifier.getPath(rawPath, rawPathLength).equals(result));
		}
		return result;
	}

	/**
	 * Finishes data gathering until now.
	 *
	 * @return {@link PathCacheStats} of this instance
	 */
	@NotNull
	public PathCacheStats finish() {
		// Clears the stats that lookups update, so call this once, after the last getPath. A
		// second call fails the notNull check.
		PathCacheStats stats = (PathCacheStats) Check.notNull(this.stats);
		this.stats = null;
		log.debug("finished: reused=" + stats.getReused() + ", created=" + stats.getCreated());
		return stats;
	}

	private UrlBuilder lookup(@NotNull byte[] rawPath, int rawPathLength) {
		if (rawPathLength == 0) {
			return UrlBuilder.ROOT;
		}
		// 47 is '/'
		Check.isTrue(rawPath[0] != 47);
		// Finds the last segment while ignoring one trailing slash. For "a/b/c", the search stops
		// at the slash at offset 3, so prefix is 3 and the segment is "c". For "c", slash ends at
		// 0, prefix is 0 and the segment is the whole path.
		int lastSlash = rawPathLength;
		if (rawPath[lastSlash - 1] == 47) {
			--lastSlash;
		}
		int slash = lastSlash - 1;
		while (slash > 0 && rawPath[slash] != 47) {
			--slash;
		}
		int prefix;
		if (slash > 0) {
			prefix = slash;
			++slash;
		} else {
			prefix = 0;
		}
		String segment = SortedPathCache.decodeRange(rawPath, slash, lastSlash);
		// The fast path applies when the requested parent's bytes equal the cursor's parent. The
		// lookup then only compares sibling names.
		if (this.prevBytes != null && Arrays.equals(this.prevBytes, 0, this.prevBytes.length, rawPath, 0, prefix)) {
			return this.findOrCreate(this.prevPath, segment);
		}
		UrlBuilder result = this.findInSorted(rawPath, rawPathLength);
		if (result != null) {
			return result;
		}
		return this.createPath(rawPath, rawPathLength);
	}

	@Nullable
	private UrlBuilder findInSorted(byte[] rawPath, int rawPathLength) {
		// Skips sorted entries that compare lower than the request. On a match it reuses the
		// entry, and on the first higher entry it builds without moving the cursor. Null means the
		// array is exhausted.
		while (this.index < this.sortedPaths.length) {
			UrlBuilder element = this.sortedPaths[this.index];
			byte[] bytes = element.getPath().getBytes(StandardCharsets.UTF_8);
			int cmp = PathComparator.compare(bytes, 0, bytes.length, false, rawPath, 0, rawPathLength, false);
			if (cmp == 0) {
				this.advance();
				this.stats.reused += 1;
				return element;
			}
			if (cmp > 0) {
				return this.createPath(rawPath, rawPathLength);
			}
			this.advance();
		}
		return null;
	}

	@NotNull
	private UrlBuilder createPath(byte[] rawPath, int rawPathLength) {
		// Seeds the trie from the previous or the current cursor parent, whichever shares more
		// leading bytes with the request. A null candidate scores -1, so the non-null one wins.
		if (SortedPathCache.commonPrefixLength(rawPath, this.prevPrefixBytes) > SortedPathCache.commonPrefixLength(rawPath, this.prevBytes)) {
			this.primaryTrie.loadPath(this.prevPrefixBytes, this.prevPrefixBytes.length, this.prevPathBefore);
		} else {
			this.primaryTrie.loadPath(this.prevBytes, this.prevBytes.length, this.prevPath);
		}
		UrlBuilder result = this.primaryTrie.getPath(rawPath, rawPathLength, this.stats.created);
		return result;
	}

	private void advance() {
		// Once past the end, both cursor fields must already be null, and further calls do
		// nothing.
		if (this.index == this.sortedPaths.length) {
			Check.isTrue(this.prevPath == null);
			Check.isTrue(this.prevBytes == null);
			return;
		}
		// The departing parent is kept as the alternative trie seed in createPath.
		this.prevPathBefore = this.prevPath;
		this.prevPrefixBytes = this.prevBytes;
		++this.index;
		if (this.index == this.sortedPaths.length) {
			this.prevPath = null;
			this.prevBytes = null;
			return;
		}
		this.prevPath = this.sortedPaths[this.index].getParent();
		this.prevBytes = this.prevPath.getPath().getBytes(StandardCharsets.UTF_8);
	}

	private UrlBuilder findOrCreate(UrlBuilder parent, String node) {
		// Scans siblings under the cursor's parent. An equal name is reused and consumed, a
		// greater name stops the scan, and a lesser one is skipped. Leaving that parent, or
		// reaching the end where prevPath is null, falls through to a new child.
		while (parent.equals(this.prevPath)) {
			UrlBuilder current = this.sortedPaths[this.index];
			int diff = current.getName().compareTo(node);
			if (diff == 0) {
				this.advance();
				this.stats.reused += 1;
				return current;
			}
			if (diff >= 0) break;
			this.advance();
		}
		this.stats.created.increment();
		return parent.getChild(node);
	}

	/**
	 * Counts leading equal bytes of the two whole arrays. A null previous array gives -1, so it
	 * always loses the comparison in createPath.
	 */
	private static int commonPrefixLength(@NotNull byte[] current, @Nullable byte[] previous) {
		if (previous == null) {
			return -1;
		}
		int index = 0;
		while (index < current.length && index < previous.length && current[index] == previous[index]) {
			++index;
		}
		return index;
	}

	@NotNull
	private static String decodeRange(@NotNull byte[] src, int start, int end) {
		return new String(src, start, end - start, StandardCharsets.UTF_8);
	}

}
