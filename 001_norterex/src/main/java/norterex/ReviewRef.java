package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Where a repository (or a file of it) lies on disk. */
public interface ReviewRef {

    /** The root directory of the repository's working tree. */
    @NotNull
    Path getPath();

    /** The file system location of a repository-relative path. */
    @NotNull
    default Path pathFor(@NotNull UrlBuilder path) {
        return UrlBuilder.resolve(getPath(), path);
    }

    /** The file system location of a repository path. */
    @NotNull
    default Path toFile(@NotNull RepoPath path) {
        return pathFor(path.getPath());
    }

    /** The repository path of a file below the root. */
    @NotNull
    default RepoPath toRepoPath(@NotNull Path file) {
        // Backslashes become slashes, so Windows paths give the '/'-separated form. A file outside
        // the root gives ".." segments.
        return RepoPath.of(getPath().relativize(file).toString().replace('\\', '/'));
    }

    /** The file system location of a path known by its id in working-tree models (see {@link ModelUtils#idOf}). */
    @NotNull
    default Path resolve(@NotNull ObjectId pathId) throws GitException {
        final UrlBuilder path = ModelUtils.pathOf(pathId);
        // An id that ModelUtils does not know gives null, which is turned into a GitException
        // naming the repository.
        if (path == null) {
            throw new GitException("Unknown path " + pathId + " in " + getPath());
        }
        return pathFor(path);
    }
}
