package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Kinds of a file's change in the index (against HEAD). */
public enum ModifiedStateSets {
    REMOVED,
    RENAMED,
    MODIFIED,
    ADDED,
    COPIED;

    @NotNull
    public static Set<ModifiedStateSets> of(@NotNull ModifiedStateSets... kinds) {
        // EnumSet.copyOf throws IllegalArgumentException on an empty list, so at least one kind
        // must be given.
        return EnumSet.copyOf(Arrays.asList(kinds));
    }

    /** Whether the file's change in the index is of one of the kinds. */
    public static boolean contains(@NotNull Set<ModifiedStateSets> kinds, @NotNull FileState state) {
        // Untracked files count as unchanged in the index, so they never match any kind.
        final ModifiedStateSets kind = kindOf(state.isUntracked() ? FileStatus.unchanged : state.getIndexStatus());
        return kind != null && kinds.contains(kind);
    }

    @Nullable
    private static ModifiedStateSets kindOf(@NotNull FileStatus status) {
        return switch (status) {
            // Intent-to-add entries count as added.
            case added, intentToAdd -> ADDED;
            case modified -> MODIFIED;
            case removed -> REMOVED;
            case unchanged -> null;
        };
    }
}
