package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class PathInterningTest {

    private static final List<String> PATHS = List.of("a.txt", "dir/b.txt", "dir/sub/c.txt", "dir/sub/d.txt", "dir2/e.txt", "z\u00e4.txt");

    @Test
    void pathTrieRoundTripsPathsAndSharesTheirParents() {
        final PathTrie trie = new PathTrie();
        for (String path : PATHS) {
            // The last path holds a non-ASCII character, so its UTF-8 byte length differs from its
            // char count.
            assertEquals(UrlBuilder.parse(path), intern(trie, path));
        }
        // Siblings must share the very same parent instance, not just equal ones.
        assertSame(intern(trie, "dir/sub/c.txt").getParent(), intern(trie, "dir/sub/d.txt").getParent());
        // Empty input interns to the root.
        assertEquals(UrlBuilder.ROOT, intern(trie, ""));
    }

    @Test
    void sortedPathCacheReusesKnownPathsAndMakesTheOthers() {
        final UrlBuilder[] known = {UrlBuilder.parse("dir/b.txt"), UrlBuilder.parse("dir/sub/d.txt"), UrlBuilder.parse("z\u00e4.txt")};
        final SortedPathCache cache = new SortedPathCache(known, true);
        final List<UrlBuilder> knownList = List.of(known);
        for (String path : PATHS) {
            final UrlBuilder interned = intern(cache, path);
            assertEquals(UrlBuilder.parse(path), interned);
            // Only paths from the known array have to come back as those same instances.
            if (knownList.contains(interned)) {
                assertSame(known[knownList.indexOf(interned)], interned);
            }
        }
        final PathCacheStats stats = cache.finish();
        // The three known paths are the ones handed back.
        assertEquals(3, stats.getReused());
        // made: a.txt, dir/sub/c.txt (below the known dir/sub), dir2 and dir2/e.txt
        assertEquals(4, stats.getCreated());
    }

    private static UrlBuilder intern(PathInterner interner, String path) {
        final byte[] raw = path.getBytes(StandardCharsets.UTF_8);
        // The length is passed separately, so a caller may pass a buffer longer than the path.
        return interner.getPath(raw, raw.length);
    }
}
