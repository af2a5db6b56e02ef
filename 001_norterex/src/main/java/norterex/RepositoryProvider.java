package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens and releases the command contexts of a repository and its submodules. */
public interface RepositoryProvider {

    /** Opens the repository at the location for git commands; release it when done. */
    @NotNull
    TrailerContext create(@NotNull ReviewRef repository);

    /**
     * Releases the repository handle of a context that create returned; each opened context needs
     * its own call.
     */
    void release(@NotNull TrailerContext context);

    /** The git session the contexts run their commands in. */
    @NotNull
    GitSession getSession();

    /** Opens repositories with the git executable of the context. */
    @NotNull
    static RepositoryProvider of(@NotNull TrailerContext context) {
        final GitExecutable git = context.getGitExecutable();
        // The session is built once, here, so every context this provider opens shares it.
        final GitSession session = new GitSession(git, RepoLocation.of(context.getRepoPath(), null), RepoFactory.create(git.getRepoConfig()));
        return new RepositoryProvider() {
            @NotNull
            @Override
            public TrailerContext create(@NotNull ReviewRef repository) {
                // Each call opens a new context and nothing is pooled, so every result must go
                // back through release.
                return new TrailerContext(git, repository.getPath());
            }

            @Override
            public void release(@NotNull TrailerContext opened) {
                opened.getRepoHandle().release();
            }

            @NotNull
            @Override
            public GitSession getSession() {
                return session;
            }
        };
    }
}
