package norterex;

import org.jetbrains.annotations.NotNull;

/** The git commands on one repository's files that file operations use. */
public final class GitClient {

    @NotNull
    private final TrailerContext trailer;

    public GitClient(@NotNull TrailerContext trailer) {
        this.trailer = trailer;
    }

    @NotNull
    public RepoHandle getRepoHandle() {
        return trailer.getRepoHandle();
    }

    /** The working tree's location. */
    @NotNull
    public ReviewRef getWorkingTree() {
        return trailer.getReviewRef();
    }

    @NotNull
    public RepoFileMover getFileMover() {
        // A new mover on each call, built from the trailer's current path and git context.
        return new RepoFileMover(trailer.getRepoPath(), trailer.getGitContext());
    }
}
