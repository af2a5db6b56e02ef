package norterex;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** An entry the UI shows in a list, tree or diff and hands to listeners, e.g. a row or a hunk; identified by its path. */
public interface Item {

    @NotNull
    UrlBuilder getId();

    /** The path, interned through the given trie (which expects paths in sorted order). */
    @NotNull
    default UrlBuilder getId(@NotNull PathTrie idCache) {
        // The trie works on UTF-8 bytes, so the path is encoded before lookup.
        final byte[] raw = getId().getPath().getBytes(StandardCharsets.UTF_8);
        // The whole array is used, so the length is always raw.length.
        return idCache.getPath(raw, raw.length);
    }
}
