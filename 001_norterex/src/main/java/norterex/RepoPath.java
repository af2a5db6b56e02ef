package norterex;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A path of a repository (e.g. of a file, or of a submodule in the outermost repository), relative to its root. */
public final class RepoPath {

    /**
     * Equality, hashing and text all come from this one path.
     */
    @NotNull
    private final UrlBuilder path;

    private RepoPath(@NotNull UrlBuilder path) {
        this.path = path;
    }

    @NotNull
    public static RepoPath of(@NotNull String path) {
        return new RepoPath(UrlBuilder.parse(path));
    }

    @NotNull
    public static RepoPath of(@NotNull UrlBuilder path) {
        return new RepoPath(path);
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    /** The parent directory's path; the root's for a path at the root. */
    @NotNull
    public RepoPath getParent() {
        final UrlBuilder parent = path.getParent();
        // A null parent from the UrlBuilder maps to the root, so this never returns null.
        return of(parent != null ? parent : UrlBuilder.ROOT);
    }

    /** The path as text, e.g. "src/main.c". */
    @NotNull
    public String getPathString() {
        return path.getPath();
    }

    /** The same path in lower case, for comparisons that ignore case. */
    @NotNull
    public RepoPath toCaseless() {
        // Locale.ROOT keeps the result the same under any default locale, such as Turkish, whose
        // "I" lowers differently. The lowered text is parsed again.
        return of(path.getPath().toLowerCase(Locale.ROOT));
    }

    /** The id (see {@link ModelUtils#idOf}) of this path relative to the base path, or null if it does not lie below it. */
    @Nullable
    public ObjectId getRelativeId(@NotNull RepoPath base) {
        final UrlBuilder relative = path.subtract(base.path);
        // A null from subtract means the path is not under the base. A root result means the path
        // is the base itself. Both give null.
        return relative != null && !relative.isRoot() ? ModelUtils.idOf(relative) : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RepoPath other && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.getPath();
    }
}
