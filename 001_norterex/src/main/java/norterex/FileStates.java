package norterex;

import org.jetbrains.annotations.NotNull;

/** Helpers for scanned file states. */
public final class FileStates {

    private FileStates() {
    }

    /** Whether the file matches HEAD in the index and in the working tree; an untracked file counts as changed if asked. */
    public static boolean isUnchanged(@NotNull FileState state, boolean untrackedIsChange) {
        // A conflict is never unchanged. An untracked file counts as unchanged unless
        // untrackedIsChange, since its statuses are both unchanged.
        return !state.isConflicting() && !(untrackedIsChange && state.isUntracked())
               && state.getIndexStatus() == FileStatus.unchanged && state.getWorkTreeStatus() == FileStatus.unchanged;
    }
}
