package norterex;

import org.jetbrains.annotations.NotNull;

/** How a file's index entry differs from HEAD. */
public enum IndexState {
    UNCHANGED,
    ADDED,
    MODIFIED,
    DELETED;

    /** Whether the index already holds a change of the file. */
    public static boolean isStaged(@NotNull IndexState state) {
        // Every state but UNCHANGED counts as staged, DELETED included.
        return state != UNCHANGED;
    }
}
