package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which of selected files an action takes: none of the excluded states, one of the states if given, the path matching the
 * pattern if given, and (with {@code caseChangedOnly}) only files whose name's case differs from the index's.
 */
public record SelectionFilter(@Nullable Set<FileState> excludedStates, @Nullable Set<FileState> states, @Nullable String pathPattern,
                              boolean caseChangedOnly) {

    public boolean accepts(@NotNull FileEntry entry) {
        // Every given condition must hold, and a null set or pattern drops its condition. An empty
        // states set takes no file.
        return (excludedStates == null || !excludedStates.contains(entry.getState())) && (states == null || states.contains(entry.getState()))
               && (pathPattern == null || entry.getPathSpec().matches(pathPattern)) && (!caseChangedOnly || entry.getCaseChangeState() != CaseChangeState.none);
    }
}
