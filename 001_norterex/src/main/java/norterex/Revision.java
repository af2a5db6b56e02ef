package norterex;

import org.jetbrains.annotations.NotNull;

/** A file path as of a commit. */
public final class Revision {

    @NotNull
    private final ObjectId commit;
    @NotNull
    private final UrlBuilder path;

    public Revision(@NotNull ObjectId commit, @NotNull UrlBuilder path) {
        this.commit = commit;
        this.path = path;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both the commit and the path are equal.
        return o instanceof Revision other && commit.equals(other.commit) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Mixes both fields, so revisions equal by equals always hash alike.
        return 31 * commit.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        // Reads as commit, colon, path.
        return commit + ":" + path;
    }
}
