package norterex;

import org.jetbrains.annotations.NotNull;

/** A file (or directory) of a repository, by its path in the repository. */
final class TreeLocation implements RepoTree {

    @NotNull
    private final ReviewRef repo;
    @NotNull
    private final UrlBuilder path;

    TreeLocation(@NotNull ReviewRef repo, @NotNull UrlBuilder path) {
        this.repo = repo;
        this.path = path;
    }

    @NotNull
    @Override
    public TreeRef getRoot() {
        // Builds a new TreeRef on each call. TreeRef compares by value, so callers must use
        // equals, not identity.
        return new TreeRef(repo, path);
    }

    @NotNull
    public UrlBuilder getTree() {
        return path;
    }

    @Override
    public String toString() {
        return repo.getPath() + ":" + path;
    }
}
