package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tree a file's content is taken from: the index, HEAD's commit or a given commit. */
final class TreeRevision {

    /**
     * INDEX and HEAD carry no commit. HEAD is resolved against the repository only when used.
     */
    static final TreeRevision INDEX = new TreeRevision(true, null);
    static final TreeRevision HEAD = new TreeRevision(false, null);

    private final boolean index;
    @Nullable
    private final ObjectId commit;

    private TreeRevision(boolean index, @Nullable ObjectId commit) {
        this.index = index;
        this.commit = commit;
    }

    @NotNull
    static TreeRevision of(@NotNull ObjectId commit) {
        return new TreeRevision(false, commit);
    }

    /** The commit; HEAD's for HEAD, null for the index or an unborn HEAD. */
    @Nullable
    ObjectId commitOf(@NotNull RepoHandle repo) {
        // For example: INDEX gives null, of(id) gives id, and HEAD gives the current head id, or
        // null when HEAD is unborn.
        return index ? null : commit != null ? commit : repo.getHeadId();
    }

    /** The (FileMode, ObjectId) of the path in this tree; null if it has none there (directories aren't entries). */
    @Nullable
    CacheRequest find(@NotNull RepoHandle repo, @NotNull UrlBuilder path) {
        if (index) {
            final IndexEntry entry = repo.getWorkTree().index(false).entry(path);
            // An index entry without an object id counts as absent.
            return entry != null && entry.getObjectId() != null ? new CacheRequest(FileModes.fileMode(entry.getMode()), entry.getObjectId()) : null;
        }
        final ObjectId commitId = commitOf(repo);
        final CommitInfo info = commitId != null ? repo.getConfigReader().findCommit(commitId) : null;
        // An unknown commit or an unborn HEAD both mean the path isn't there.
        if (info == null) {
            return null;
        }
        // Compared as raw UTF-8 bytes, so the full path from the root must match exactly, case
        // included.
        final byte[] wanted = path.getPath().getBytes(StandardCharsets.UTF_8);
        final TreeCursor cursor = repo.getConfigReader().openTreeCursor(false, info.getTree());
        while (cursor.hasNext()) {
            if (Arrays.equals(cursor.getRawPath(), wanted)) {
                return new CacheRequest(cursor.getRawMode(0), cursor.getCommit(0));
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // HEAD equals HEAD whatever it points to at the time.
        return o instanceof TreeRevision other && index == other.index && Objects.equals(commit, other.commit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, commit);
    }

    @Override
    public String toString() {
        return index ? "index" : commit != null ? commit.toString() : "HEAD";
    }
}
