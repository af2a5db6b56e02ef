/*
 * Bundles the git executable, the repository location and a factory so callers can take all three
 * from one object. The three values are set once and then only read.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class GitSession implements GitSessionSource {

    private final GitExecutable gitExecutable;
    private final RepoLocation repository;
    private final RepoFactory environment;

    public GitSession(
            @NotNull GitExecutable gitExecutable,
            @NotNull RepoLocation repo,
            @NotNull RepoFactory environment) {
        this.gitExecutable = gitExecutable;
        this.repository = repo;
        this.environment = environment;
    }

    @Override
    @NotNull
    public GitExecutable getGitExecutable() {
        return gitExecutable;
    }

    /**
     * Returns the stored location typed as Repository, which RepoLocation therefore extends or
     * implements.
     */
    public Repository getRepository() {
        return repository;
    }

    public Path getRepositoryPath() {
        // Asks the location for its path on every call instead of caching it.
        return repository.getPath();
    }

    public RepoFactory getEnvironment() {
        return environment;
    }
}
