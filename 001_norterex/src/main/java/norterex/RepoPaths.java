package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Where an opened repository lies: its key, working tree and repository directory; and turns repository-relative paths into file system paths. */
public final class RepoPaths {

    @NotNull
    private final RepoKey id;
    @NotNull
    private final Path root;
    @NotNull
    private final Path gitDir;

    private RepoPaths(@NotNull RepoKey id, @NotNull Path root, @NotNull Path gitDir) {
        this.id = id;
        this.root = root;
        this.gitDir = gitDir;
    }

    @NotNull
    public static RepoPaths of(@NotNull RepoHandle handle) {
        final ConfigReader reader = handle.getConfigReader();
        // The working tree comes from the handle. The key and the repository directory come from
        // its config reader.
        return new RepoPaths(reader.getRepoKey(), handle.getPath(), reader.getGitDir());
    }

    @NotNull
    public RepoKey getId() {
        return id;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    @NotNull
    public Path getGitDir() {
        return gitDir;
    }

    @NotNull
    public static List<Path> resolve(@NotNull List paths, @NotNull ReviewRef repo) {
        final List<Path> result = new ArrayList<>(paths.size());
        for (Object path : paths) {
            result.add(repo.pathFor((UrlBuilder) path));
        }
        return result;
    }
}
