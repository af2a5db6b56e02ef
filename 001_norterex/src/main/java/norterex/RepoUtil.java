package norterex;

import org.jetbrains.annotations.Nullable;

/** Checks on a window's repository. */
public final class RepoUtil {

    private RepoUtil() {
    }

    /** Whether the repository is read and no merge, rebase or other operation is in progress in it. */
    public static boolean isValid(@Nullable CommentCharProvider repo) {
        // A null repository counts as not read. Any state but CLEAN, whether a merge or any kind
        // of rebase, fails.
        return repo != null && repo.state() == RepoState.CLEAN;
    }
}
