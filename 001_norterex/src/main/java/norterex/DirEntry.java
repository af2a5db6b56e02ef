package norterex;

import org.jetbrains.annotations.NotNull;

/** An entry of the index (dircache): path, blob id and mode. */
public final class DirEntry implements Item {
    @NotNull private final UrlBuilder path;
    @NotNull private final ObjectId objectId;
    @NotNull private final FileMode fileMode;
    private final boolean intentToAdd;

    public DirEntry(@NotNull UrlBuilder path, @NotNull ObjectId objectId, @NotNull FileMode fileMode, boolean intentToAdd) {
        this.path = path;
        this.objectId = objectId;
        this.fileMode = fileMode;
        this.intentToAdd = intentToAdd;
    }

    /** An index entry standing for the given tree entry. */
    @NotNull
    public static DirEntry create(@NotNull TreeSide item, @NotNull ObjectId objectId, @NotNull FileMode fileMode) {
        // The path is taken from the tree entry; intent-to-add is always false.
        return new DirEntry(item.getId(), objectId, fileMode, false);
    }

    @Override
    @NotNull
    public UrlBuilder getId() {
        return path;
    }

    @NotNull
    public ObjectId getObjectId() {
        return objectId;
    }

    @NotNull
    public FileMode getFileMode() {
        return fileMode;
    }

    public boolean isDirectory() {
        // Only the TREE mode counts as a directory.
        return fileMode == FileMode.TREE;
    }

    /** Whether the entry was added with `git add --intent-to-add` (no content staged yet). */
    public boolean isIntentToAdd() {
        return intentToAdd;
    }

    @Override
    public String toString() {
        // Format: path, mode and id, separated by spaces.
        return path + " " + fileMode + " " + objectId;
    }
}
