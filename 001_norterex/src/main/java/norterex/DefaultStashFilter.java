package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which changed files a stash takes: those with one of the changes, or one of the index changes, whose path matches the pattern
 * if given; untracked files only with {@code includeUntracked}.
 */
public record DefaultStashFilter(@NotNull Set<StateSets> states, @NotNull Set<ModifiedStateSets> modifiedStates, @Nullable String pathPattern,
                                 boolean includeUntracked) {

    public boolean accepts(@NotNull FileEntry entry) {
        final FileState state = entry.getState();
        // The path pattern limits every match, untracked files included; a null pattern accepts
        // any path.
        return (includeUntracked && state.isUntracked() || StateSets.contains(states, state) || ModifiedStateSets.contains(modifiedStates, state))
               && (pathPattern == null || entry.getPathSpec().matches(pathPattern));
    }
}
