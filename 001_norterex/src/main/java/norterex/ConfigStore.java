package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where git's configuration outside a repository lives: the home directory and the system config file. */
public final class ConfigStore {

    private static final String GIT_DIR_NAME = ".git";

    @NotNull
    private final Path homeDir;
    @Nullable
    private final Path systemConfigFile;

    private ConfigStore(@NotNull Path homeDir, @Nullable Path systemConfigFile) {
        this.homeDir = homeDir;
        this.systemConfigFile = systemConfigFile;
    }

    @NotNull
    public static ConfigStore create(@NotNull String homeDir, @Nullable Path systemConfigFile) {
        // Path.of throws InvalidPathException for a home directory the default file system can't
        // parse.
        return new ConfigStore(Path.of(homeDir), systemConfigFile);
    }

    /** The name of a working tree's repository directory. */
    @NotNull
    public String getDirName() {
        return GIT_DIR_NAME;
    }

    @NotNull
    Path getHomeDir() {
        return homeDir;
    }

    /**
     * Null when there is no system config file, so callers must check before reading it.
     */
    @Nullable
    Path getSystemConfigFile() {
        return systemConfigFile;
    }
}
