package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** Where a repository's submodules are declared ({@code .gitmodules}) and configured (its config). */
public final class GitModulesSource {

    @NotNull
    private final Path workTree;
    @NotNull
    private final ConfigFile repoConfig;
    @NotNull
    private final ConfigStore store;

    /**
     * Private, so a source is made only through of.
     */
    private GitModulesSource(@NotNull Path workTree, @NotNull ConfigFile repoConfig, @NotNull ConfigStore store) {
        this.workTree = workTree;
        this.repoConfig = repoConfig;
        this.store = store;
    }

    @NotNull
    public static GitModulesSource of(@NotNull RepoHandle repo) {
        // The working tree is the repository's path; config and store come from the same
        // repository.
        return new GitModulesSource(repo.getPath(), repo.getConfigFile(), repo.getConfigSource());
    }

    /** The working tree's {@code .gitmodules}. */
    @NotNull
    public Path getFile() {
        // Resolved under the working tree again on each call.
        return UrlBuilder.resolve(workTree, GitModulesFile.PATH);
    }

    @NotNull
    public ConfigFile getRepoConfig() {
        return repoConfig;
    }

    @NotNull
    public ConfigStore getStore() {
        return store;
    }
}
