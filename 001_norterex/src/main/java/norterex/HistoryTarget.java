package norterex;

import org.jetbrains.annotations.NotNull;

/** A commit to select in the history views. */
public final class HistoryTarget {

    @NotNull
    private final ObjectId commit;

    /**
     * Holds only the id; nothing here checks that the commit exists.
     */
    public HistoryTarget(@NotNull ObjectId commit) {
        this.commit = commit;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }
}
