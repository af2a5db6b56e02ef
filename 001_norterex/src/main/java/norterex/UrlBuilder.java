package norterex;

import java.nio.file.Path;
import java.text.Normalizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A slash-separated path relative to a repository's root; each path knows its parent. */
public final class UrlBuilder {

    /**
     * The only parentless instance: the constructor is private and is otherwise only called with a
     * parent. Its name and path are empty and its depth is 0.
     */
    public static final UrlBuilder ROOT = new UrlBuilder(null, "");

    @Nullable
    private final UrlBuilder parent;
    @NotNull
    private final String name;
    @NotNull
    private final String path;
    private final int depth;

    private UrlBuilder(@Nullable UrlBuilder parent, @NotNull String name) {
        this.parent = parent;
        this.name = name;
        this.depth = parent == null ? 0 : parent.depth + 1;
        // Children of the root get no leading slash, so "a", then "a/b".
        this.path = parent == null || parent.isRoot() ? name : parent.path + "/" + name;
    }

    /** The path of "a/b/c"; empty segments (leading, trailing or double slashes) are dropped. */
    @NotNull
    public static UrlBuilder parse(@NotNull String path) {
        UrlBuilder result = ROOT;
        // A leading slash or an empty string gives empty segments, which are skipped; "" and "/"
        // both parse to ROOT.
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result = result.getChild(segment);
            }
        }
        return result;
    }

    /** The file system location of the path below the root directory. */
    @NotNull
    public static Path resolve(@NotNull Path root, @NotNull UrlBuilder path) {
        // The root path maps to the root directory itself.
        return path.isRoot() ? root : root.resolve(path.path);
    }

    @NotNull
    public UrlBuilder getChild(@NotNull String name) {
        // Each segment must be exactly one non-empty path component; "a/b" has to go through parse
        // instead.
        if (name.isEmpty() || name.indexOf('/') >= 0) {
            throw new IllegalArgumentException("Invalid path segment '" + name + "'");
        }
        return new UrlBuilder(this, name);
    }

    /** This path followed by the segments of the relative path. */
    @NotNull
    public UrlBuilder resolve(@NotNull String relative) {
        return combine(parse(relative));
    }

    /** This path followed by the segments of the other one. */
    @NotNull
    public UrlBuilder combine(@NotNull UrlBuilder other) {
        UrlBuilder result = this;
        for (String segment : other.segments()) {
            result = result.getChild(segment);
        }
        return result;
    }

    /** The rest of this path below the given one, or null if this path is not at or below it. */
    @Nullable
    public UrlBuilder subtract(@NotNull UrlBuilder base) {
        // A deeper base can't be an ancestor.
        if (base.depth > depth) {
            return null;
        }
        final String[] segments = segments();
        UrlBuilder ancestor = this;
        // Climb to the base's depth, then compare by path.
        while (ancestor.depth > base.depth) {
            ancestor = ancestor.parent;
        }
        if (!ancestor.equals(base)) {
            return null;
        }
        UrlBuilder rest = ROOT;
        // The remaining segments are rebuilt below ROOT. For example, "a/b/c" minus "a" gives
        // "b/c", minus itself gives ROOT, and minus "x" gives null.
        for (int i = base.depth; i < depth; i++) {
            rest = rest.getChild(segments[i]);
        }
        return rest;
    }

    /** The same path with its names in Unicode composed form (NFC), as Git stores them. */
    @NotNull
    public UrlBuilder normalized() {
        // An instance that is already composed is returned as it is.
        return Normalizer.isNormalized(path, Normalizer.Form.NFC) ? this : parse(Normalizer.normalize(path, Normalizer.Form.NFC));
    }

    /** The path in lower case, so that paths that differ only in case are equal. */
    @NotNull
    public UrlBuilder toCanonical() {
        // Locale.ROOT keeps the result independent of the default locale (e.g. Turkish dotless i).
        return parse(path.toLowerCase(java.util.Locale.ROOT));
    }

    /** The parent path; null for the root. */
    @Nullable
    public UrlBuilder getParent() {
        return parent;
    }

    /** The last segment; empty for the root. */
    @NotNull
    public String getName() {
        return name;
    }

    /** The whole path, e.g. "src/main.c"; empty for the root. */
    @NotNull
    public String getPath() {
        return path;
    }

    /** The first segment (of a repository URL's path: its host); empty for the root. */
    @NotNull
    public String getHost() {
        // The depth check avoids indexing the empty array of the root.
        return depth > 0 ? segments()[0] : "";
    }

    @NotNull
    public String[] segments() {
        final String[] segments = new String[depth];
        // Filled from the last segment back to the first; the root adds nothing.
        for (UrlBuilder p = this; p.parent != null; p = p.parent) {
            segments[p.depth - 1] = p.name;
        }
        return segments;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isRoot() {
        return parent == null;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only if the whole path strings match, so the comparison is case- and
        // normalization-sensitive; the instance identity and its parents don't matter.
        return o instanceof UrlBuilder other && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
