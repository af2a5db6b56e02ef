package norterex;

import org.jetbrains.annotations.Nullable;

/** Judges what a scan reported. */
public final class StatusUtils {

    private StatusUtils() {
    }

    /** Whether the file's status or the submodule's status shows a change. */
    public static boolean isChanged(@Nullable FileStatus fileStatus, @Nullable SubmoduleStatus submoduleStatus) {
        // && binds tighter than ||. Null for both arguments means no change.
        return fileStatus != null && fileStatus != FileStatus.unchanged
               || submoduleStatus != null && (submoduleStatus.isCommitChanged() || submoduleStatus.isModified() || submoduleStatus.hasUntracked());
    }

    public static boolean isContentChanged(@Nullable FileStatus contentStatus) {
        return contentStatus != null && contentStatus != FileStatus.unchanged;
    }
}
