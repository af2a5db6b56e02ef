package norterex;

import java.nio.file.Path;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A location in a repository that the windows refer to, with what is known of its repository (see {@link LocationData}). */
public abstract class LocationNode implements ReviewRef {

    @NotNull
    private final LocationData data;

    protected LocationNode(@NotNull LocationData data) {
        this.data = data;
    }

    @NotNull
    protected static LocationData createData(@NotNull Path path, @NotNull ConfigStore configStore, @Nullable RepoState state) {
        return new LocationData(path, configStore, state);
    }

    /**
     * A node of the path in the opened repository, with the repository's state read now.
     * @param ref      the path in the repository
     * @param rootPath the working tree the path belongs to, if not the editor's own
     */
    @NotNull
    protected static LocationNode createNode(@NotNull Path path, @NotNull UrlBuilder ref, @NotNull CommitMessageEditor editor, @Nullable WorkTree workTree,
                                             @Nullable Path rootPath, @NotNull Function<LocationData, LocationNode> factory) {
        // An absolute path is used as it is. Otherwise ref is resolved against rootPath if given,
        // else against the editor's path.
        final Path location = path.isAbsolute() ? path : UrlBuilder.resolve(rootPath != null ? rootPath : editor.getPath(), ref);
        // The state is read only when a work tree is given; otherwise the data holds null.
        final RepoState state = workTree != null ? RepoState.read(editor.getGitDirectory()) : null;
        // The factory picks the concrete node type for the data.
        return factory.apply(createData(location, editor.getConfigSource(), state));
    }

    @NotNull
    @Override
    public Path getPath() {
        return data.getPath();
    }

    /** The file system location of a path below this one. */
    @NotNull
    public Path getPath(@NotNull UrlBuilder ref) {
        // Resolved against this node's path, not the repository root.
        return UrlBuilder.resolve(getPath(), ref);
    }

    @Override
    public String toString() {
        // The text is the path only.
        return data.getPath().toString();
    }
}
