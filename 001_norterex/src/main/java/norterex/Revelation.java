package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits a log graph is to select and scroll to after a change (none: keep the selection), and where. */
public final class Revelation {

    /**
     * No commits and no scope: the graph keeps its current selection.
     */
    public static final Revelation NONE = new Revelation(Set.of(), null);

    @NotNull
    private final Set<ObjectId> commits;
    @Nullable
    private final HistoryScope scope;

    private Revelation(@NotNull Set<ObjectId> commits, @Nullable HistoryScope scope) {
        this.commits = commits;
        this.scope = scope;
    }

    /** The commits, given as {@link ObjectId}s or {@link CommitIdSets}. */
    @NotNull
    public static Revelation of(@NotNull Set commits, @Nullable HistoryScope scope) {
        return new Revelation(CommitIdSets.of(commits), scope);
    }

    @NotNull
    public static Revelation ofCommit(@NotNull CommitIdSets commit, @Nullable HistoryScope scope) {
        // Only the commit's id is kept.
        return new Revelation(Set.of(commit.getId()), scope);
    }

    @NotNull
    public Set<ObjectId> getCommits() {
        return commits;
    }

    @Nullable
    public HistoryScope getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // Prints "none" when empty. The scope is named only when set, as in "[id] in scope".
        return commits.isEmpty() ? "none" : commits + (scope != null ? " in " + scope : "");
    }
}
