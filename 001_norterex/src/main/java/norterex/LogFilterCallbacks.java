package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a log asks the filters of its commits for: the items to add to a selection, and what a match or target resolves to. */
public interface LogFilterCallbacks {

    void handleEvent(@NotNull RepoSelection selection, @NotNull ItemSink items);

    /**
     * Either resolver may return null; callers must handle a match or target that resolves to
     * nothing.
     */
    @Nullable
    MatchResult resolveMatch(@NotNull ReviewRef ref, @NotNull MatchSpec match);

    @Nullable
    TargetResult resolveTarget(@NotNull ReviewRef ref, @NotNull TargetSpec target);
}
