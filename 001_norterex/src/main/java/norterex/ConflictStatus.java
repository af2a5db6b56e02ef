package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether a file of the working tree has unresolved merge conflicts. */
public enum ConflictStatus {
    NONE,
    UNMERGED;

    /**
     * Only UNMERGED counts as conflicted.
     */
    public static boolean isConflicted(@NotNull ConflictStatus status) {
        return status == UNMERGED;
    }
}
