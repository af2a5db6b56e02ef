package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file changed by a commit: its revision after the commit, the previous one and, once computed, its line diff. */
public final class FileChange {

    @NotNull
    private final Revision afterRevision;
    @NotNull
    private final ChangeType changeType;
    @Nullable
    private final RenameEntry rename;
    private final boolean modified;
    private final boolean placeholder;
    @Nullable
    private final ContentDiff diff;

    private FileChange(@NotNull Revision afterRevision, @NotNull ChangeType changeType, @Nullable RenameEntry rename,
                       boolean modified, boolean placeholder, @Nullable ContentDiff diff) {
        this.afterRevision = afterRevision;
        this.changeType = changeType;
        this.rename = rename;
        this.modified = modified;
        this.placeholder = placeholder;
        this.diff = diff;
    }

    @NotNull
    public static FileChange create(@NotNull Revision afterRevision, @NotNull ChangeType changeType, @Nullable RenameEntry rename,
                                    boolean modified, boolean placeholder) {
        // A new change carries no diff until withDiff adds one.
        return new FileChange(afterRevision, changeType, rename, modified, placeholder, null);
    }

    /** The same change with its computed diff (or none). */
    @NotNull
    public static FileChange withDiff(@NotNull FileChange change, @Nullable ContentDiff diff) {
        // Every field is copied and only the diff is replaced; the given change stays as it is.
        return new FileChange(change.afterRevision, change.changeType, change.rename, change.modified, change.placeholder, diff);
    }

    @NotNull
    public Revision getAfterRevision() {
        return afterRevision;
    }

    @Nullable
    public Revision getBeforeRevision() {
        // Taken from the rename entry; null when there is none.
        return rename != null ? rename.getRevision() : null;
    }

    @NotNull
    public ChangeType getChangeType() {
        return changeType;
    }

    /** The file's path after the change. */
    @NotNull
    public UrlBuilder getPath() {
        return afterRevision.getPath();
    }

    /** The file's path before the change (the same unless renamed). */
    @NotNull
    public UrlBuilder getOldPath() {
        // Without a rename entry the old path is the path after the change.
        return rename != null ? rename.getRevision().getPath() : afterRevision.getPath();
    }

    /** The file before the change; null if it was added. */
    @Nullable
    public RenameEntry getFile() {
        return rename;
    }

    @Nullable
    public RenameEntry getRename() {
        return rename;
    }

    @Nullable
    public ContentDiff getDiff() {
        return diff;
    }

    /** Both sides have the same content, so there is nothing to load. */
    public boolean isPlaceholder() {
        return placeholder;
    }

    /**
     * True only for a change made by withDiff with a non-null diff.
     */
    public boolean isContentLoaded() {
        return diff != null;
    }

    @Override
    public boolean equals(Object o) {
        // Modified, placeholder and diff are not compared, so a change with and without its diff
        // is equal.
        return o instanceof FileChange other && afterRevision.equals(other.afterRevision) && changeType == other.changeType
                && Objects.equals(getBeforeRevision(), other.getBeforeRevision());
    }

    @Override
    public int hashCode() {
        // Hashes the after revision alone, which equal changes share.
        return afterRevision.hashCode();
    }

    @Override
    public String toString() {
        return changeType + " " + afterRevision.getPath();
    }
}
