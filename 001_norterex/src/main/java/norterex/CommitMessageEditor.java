package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An opened repository as the commands that prepare and record commits use it. */
public interface CommitMessageEditor extends RepoHandle {

    /** The configuration of the repository at the directory on top of the user's and system's; what can't be read is left out. */
    @NotNull
    static CommentCharValue loadConfig(@NotNull Path repository, @NotNull ConfigStore store) {
        // The fallback if the user configuration can't be read: empty, with no parent.
        ConfigFile config = new ConfigFile(null, null, StandardCharsets.UTF_8);
        try {
            config = ConfigReader.getUserConfig(store);
            // The repository's config file, under the directory that resolveDir gives, is layered
            // on the user configuration as its parent.
            final ConfigFile repositoryConfig = ConfigFile.create(config, ConfigReader.resolveDir(repository.resolve(store.getDirName()), store).resolve("config"), store);
            repositoryConfig.load();
            return repositoryConfig;
        } catch (ConfigException e) {
            LoggerFactory.getLogger("norterex.repository").warn("Could not read the configuration of " + repository, e);
            return config;
        }
    }

    /** The commit that the file (e.g. of a rebase's state) names; null if there is no such file. */
    @Nullable
    static ObjectId readCommitId(@NotNull Path file, @NotNull ConfigReader reader) throws GitException {
        final String name = RebaseState.readTrimmedFile(file);
        // A missing or empty file gives null without resolving anything.
        return name != null && !name.isEmpty() ? ConfigReader.resolveCommit(name, reader) : null;
    }

    /** Re-reads the repository's configuration after git may have changed it. */
    default void refresh() {
        try {
            // A failure is only logged; callers are not told.
            getConfigReader().reload();
        } catch (ConfigException e) {
            LoggerFactory.getLogger("norterex.repository").warn("Could not re-read the configuration of " + getPath(), e);
        }
    }

    /** The user as configured ({@code user.name}, {@code user.email}), now; null if not configured. */
    @Nullable
    default AuthorInfo getCurrentUser() {
        final String name = getConfigFile().getValue("user", null, "name");
        final String email = getConfigFile().getValue("user", null, "email");
        // Both name and email must be set. The date is the time of the call, so each call gives a
        // new one.
        return name != null && email != null ? new AuthorInfo(name, email, new java.util.Date()) : null;
    }

    /** Takes the handle into use: its configuration is read as it is now. */
    default void acquire() {
        // Taking the handle into use does nothing more than a refresh.
        refresh();
    }

    /** A model of the opened repository, for scans of its working tree. */
    @NotNull
    default RepoModel getModel() {
        // A new model on each call, with a listener that overrides nothing.
        return RepoModel.create(getPath(), new ModelListener() {
        });
    }

    /** The repository directory ({@code .git}, or where a {@code .git} file points to). */
    @NotNull
    default Path getGitDirectory() {
        return getConfigReader().getGitDir();
    }

    /** The encoding of the settings files the repository keeps in its working tree (e.g. {@code .gitflow}). */
    @NotNull
    default Charset getEncoding() {
        // Always UTF-8, whatever the repository's configuration says.
        return StandardCharsets.UTF_8;
    }
}
