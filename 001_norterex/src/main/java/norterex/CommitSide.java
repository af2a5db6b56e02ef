package norterex;

import org.jetbrains.annotations.NotNull;

/** A comparison that starts from a commit. */
final class CommitSide implements CompareSide {

    @NotNull
    private final ObjectId commit;

    CommitSide(@NotNull ObjectId commit) {
        this.commit = commit;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by commit, and hashed the same way, so sides on one commit are the same key.
        return o instanceof CommitSide other && commit.equals(other.commit);
    }

    @Override
    public int hashCode() {
        return commit.hashCode();
    }

    @Override
    public String toString() {
        return commit.toString();
    }
}
