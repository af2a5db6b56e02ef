package norterex;

import org.jetbrains.annotations.NotNull;

/** The before side of a changed file: its path in the parent commit. */
public final class RenameEntry {

    @NotNull
    private final Commit commit;
    @NotNull
    private final UrlBuilder path;

    public RenameEntry(@NotNull Commit commit, @NotNull UrlBuilder path) {
        this.commit = commit;
        this.path = path;
    }

    @NotNull
    public Revision getRevision() {
        // Each call creates a new Revision that pairs the parent commit's id with the old path.
        return new Revision(commit.getId(), path);
    }
}
