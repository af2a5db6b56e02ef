package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file that a commit changed against its parent, as the history walk found it. */
public final class ChangeEntry {

    @NotNull
    private final EntryKind kind;
    @NotNull
    private final UrlBuilder path;
    @NotNull
    private final ObjectId commit;
    @Nullable
    private final ObjectId previousCommit;
    /**
     * Null unless the file was renamed, copied or moved.
     */
    @Nullable
    private final Revision renameSource;
    @Nullable
    private final ObjectId blob;
    @Nullable
    private final ObjectId otherBlob;

    /**
     * @param renameSource the path in the parent that a renamed, copied or moved file comes from
     * @param blob the file's blob in the commit, null if removed
     * @param otherBlob the file's blob in the parent, null if added
     */
    public ChangeEntry(@NotNull EntryKind kind, @NotNull UrlBuilder path, @NotNull ObjectId commit, @Nullable ObjectId previousCommit,
                       @Nullable Revision renameSource, @Nullable ObjectId blob, @Nullable ObjectId otherBlob) {
        this.kind = kind;
        this.path = path;
        this.commit = commit;
        this.previousCommit = previousCommit;
        this.renameSource = renameSource;
        this.blob = blob;
        this.otherBlob = otherBlob;
    }

    @NotNull
    public EntryKind getKind() {
        return kind;
    }

    @NotNull
    public UrlBuilder getPath() {
        return path;
    }

    @NotNull
    public ObjectId getCommit() {
        return commit;
    }

    /** The parent the change is against; null for a root commit. */
    @Nullable
    public ObjectId getPreviousCommit() {
        return previousCommit;
    }

    @Nullable
    public Revision getRenameSource() {
        return renameSource;
    }

    @Nullable
    public ObjectId getBlob() {
        return blob;
    }

    @Nullable
    public ObjectId getOtherBlob() {
        return otherBlob;
    }

    @Override
    public String toString() {
        // The " from " part appears only when a rename source is set; otherwise only the kind and
        // path are shown.
        return kind + " " + path + (renameSource != null ? " from " + renameSource : "");
    }
}
