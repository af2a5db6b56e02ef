package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** What a working tree is in the middle of, as its repository directory shows. */
public enum RepoState {
    CLEAN,
    /** A merge stopped for the user (MERGE_HEAD). */
    MERGE,
    /** A rebase of "git am" kind (rebase-apply) that is neither rebasing nor applying a mailbox. */
    REBASE,
    /** A rebase by patches (rebase-apply/rebasing). */
    REBASING_REBASING,
    /** A rebase by merges (rebase-merge). */
    REBASING_MERGE,
    /** An interactive rebase (rebase-merge/interactive). */
    REBASING_INTERACTIVE;

    public static final RepoState DEFAULT = CLEAN;

    /** Whether the working tree is in the middle of nothing. */
    public boolean isClean() {
        return this == CLEAN;
    }

    /** The state of the working tree whose (per-worktree) repository directory is given. */
    @NotNull
    public static RepoState read(@NotNull Path gitDir) {
        // The order matters. A rebase directory wins over a leftover MERGE_HEAD, and rebase-merge
        // is checked before rebase-apply.
        if (Files.isDirectory(gitDir.resolve("rebase-merge"))) {
            return Files.exists(gitDir.resolve("rebase-merge").resolve("interactive")) ? REBASING_INTERACTIVE : REBASING_MERGE;
        }
        if (Files.isDirectory(gitDir.resolve("rebase-apply"))) {
            return Files.exists(gitDir.resolve("rebase-apply").resolve("rebasing")) ? REBASING_REBASING : REBASE;
        }
        // Only the presence of these entries is checked, never their content. A repository
        // directory that does not exist reads as CLEAN.
        return Files.exists(gitDir.resolve("MERGE_HEAD")) ? MERGE : CLEAN;
    }
}
