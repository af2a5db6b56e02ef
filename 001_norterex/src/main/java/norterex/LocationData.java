package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a location node lies and what it knows of its repository: the config store it is read with, and the repository's state. */
public final class LocationData {

    @NotNull
    private final Path path;
    @NotNull
    private final ConfigStore configStore;
    /**
     * Null when the state was not read; LocationNode.createNode leaves it null when no work tree
     * is given.
     */
    @Nullable
    private final RepoState state;

    /**
     * Package-private; subclasses of LocationNode build it through createData.
     */
    LocationData(@NotNull Path path, @NotNull ConfigStore configStore, @Nullable RepoState state) {
        this.path = path;
        this.configStore = configStore;
        this.state = state;
    }

    @NotNull
    public Path getPath() {
        return path;
    }

    @NotNull
    public ConfigStore getConfigStore() {
        return configStore;
    }

    /** Null if the repository was not looked at. */
    @Nullable
    public RepoState getState() {
        return state;
    }
}
