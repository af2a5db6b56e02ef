package norterex;

import org.jetbrains.annotations.NotNull;

/** Identifies a tree of a repository: the repository and the tree's path in it. */
public final class TreeKeys {

    @NotNull
    private final RepoKey repoKey;
    @NotNull
    private final UrlBuilder path;

    private TreeKeys(@NotNull RepoKey repoKey, @NotNull UrlBuilder path) {
        this.repoKey = repoKey;
        this.path = path;
    }

    @NotNull
    public static TreeKeys forConfig(@NotNull ConfigReader reader, @NotNull UrlBuilder path) {
        // Only the repository key is taken from the reader. The reader itself is not kept.
        return new TreeKeys(reader.getRepoKey(), path);
    }

    @NotNull
    public RepoKey getRepoKey() {
        return repoKey;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Keys are equal only when both the repository and the path match.
        return o instanceof TreeKeys other && repoKey.equals(other.repoKey) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, so equal keys hash alike.
        return repoKey.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return repoKey + ":" + path;
    }
}
