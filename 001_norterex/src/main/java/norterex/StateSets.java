package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Kinds of a tracked file's local change, by which actions pick the files they work on. */
public enum StateSets {
    /** Added to the index. */
    ADDED,
    /** Removed from the index. */
    REMOVED,
    /** Removed from the working tree only. */
    MISSING,
    /** Changed in the index or the working tree. */
    MODIFIED,
    CONFLICTING;

    @NotNull
    public static Set<StateSets> of(@NotNull StateSets... kinds) {
        // EnumSet.copyOf of a list fails on an empty argument list because it can't tell the enum
        // type, so pass at least one kind.
        return EnumSet.copyOf(Arrays.asList(kinds));
    }

    /** Whether the file's change is of one of the kinds. */
    public static boolean contains(@NotNull Set<StateSets> kinds, @NotNull FileState state) {
        final StateSets kind = kindOf(state);
        return kind != null && kinds.contains(kind);
    }

    @Nullable
    private static StateSets kindOf(@NotNull FileState state) {
        // Order matters. A conflict wins over everything else, and a file added in the index but
        // deleted in the working tree counts as ADDED, not MISSING.
        if (state.isConflicting()) {
            return CONFLICTING;
        }
        if (state.isUntracked()) {
            return null;
        }
        if (state.getIndexStatus() == FileStatus.added || state.getIndexStatus() == FileStatus.intentToAdd) {
            return ADDED;
        }
        if (state.getIndexStatus() == FileStatus.removed) {
            return REMOVED;
        }
        if (state.getWorkTreeStatus() == FileStatus.removed) {
            return MISSING;
        }
        // Files with no change of these kinds get null and match no set.
        return FileStatus.isModified(state.getIndexStatus()) || FileStatus.isModified(state.getWorkTreeStatus()) ? MODIFIED : null;
    }
}
