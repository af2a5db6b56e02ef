package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of a file's history while its blame is computed, linked to its parents and children in that history. */
final class CommitNode {

    @NotNull
    final Revision revision;
    @NotNull
    final LogEntry entry;
    @NotNull
    final LogEntity entity;
    /**
     * Both lists start empty and are filled as the history is linked.
     */
    final List<CommitNode> parents = new ArrayList<>();
    final List<CommitNode> children = new ArrayList<>();
    /** The line of history (root) the commit was attributed in; null until then. */
    @Nullable
    BlameRoot root;
    /**
     * Null until a state is set.
     */
    @Nullable
    CompletionState state;

    CommitNode(@NotNull Revision revision, @NotNull LogEntry entry, @NotNull LogEntity entity) {
        this.revision = revision;
        this.entry = entry;
        this.entity = entity;
    }

    @Override
    public String toString() {
        // Shows only the revision.
        return revision.toString();
    }
}
