package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An opened repository, held until released; reads through its {@link ConfigReader}. */
public interface RepoHandle {

    @NotNull
    Path getPath();

    @NotNull
    ConfigReader getConfigReader();

    boolean hasWorkTree();

    @NotNull
    WorkTree getWorkTree();

    void release();

    @NotNull
    default ConfigFile getConfigFile() {
        return getConfigReader().getConfigFile();
    }

    @NotNull
    default ConfigStore getConfigSource() {
        return getConfigReader().getConfig();
    }

    @Nullable
    default RefName getCurrentBranch() {
        return (RefName) getConfigReader().findHead(false).first;
    }

    @Nullable
    default ObjectId getHeadId() {
        return getConfigReader().getHeadId();
    }

    @Nullable
    default ObjectId getRefId(@NotNull RefName ref) {
        return getConfigReader().resolveRef(ref);
    }

    @Nullable
    default ObjectId resolve(@NotNull MergeSource source) {
        return getConfigReader().resolve(source);
    }

    @Nullable
    default CommitInfo getCommitInfo(@NotNull ObjectId commitId) {
        return getConfigReader().findCommit(commitId);
    }

    /** The commit with its message (see {@link ConfigReader#readCommit}). */
    @NotNull
    default BlameLine readCommit(@NotNull ObjectId commitId) {
        return getConfigReader().readCommit(commitId);
    }

    default boolean contains(@NotNull ObjectId commitId) {
        return getConfigReader().findCommit(commitId) != null;
    }

    /** A boolean of the repository's config, or the default if it is unset or no boolean. */
    static boolean getConfigBoolean(@NotNull ConfigReader reader, @NotNull String section, @NotNull String name, boolean defaultValue) {
        try {
            return reader.getConfigFile().getBoolean(section, null, name, defaultValue);
        } catch (ConfigException e) {
            return defaultValue;
        }
    }
}
