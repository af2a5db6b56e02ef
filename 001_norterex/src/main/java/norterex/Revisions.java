package norterex;

import org.jetbrains.annotations.NotNull;

/** Rules for switching the changes view from one node to another. */
final class Revisions {

    private Revisions() {
    }

    /** Whether the view must load again although it shows the same view: the node's commit is another one. */
    static boolean needsRefresh(@NotNull RevisionEntry shown, @NotNull RevisionEntry next) {
        // Only commits are compared: a next entry with another path but the same commit needs no
        // reload.
        return !shown.getCommit().equals(next.getCommit());
    }
}
