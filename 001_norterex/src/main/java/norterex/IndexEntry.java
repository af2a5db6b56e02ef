package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A directory of a working tree as a scan reports it, by its path id (see {@link ModelUtils#idOf});
 * or an entry of the index file, with its object and mode (see {@link IndexFile}).
 */
public final class IndexEntry {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final IndexEntryKind kind;
    @Nullable
    private final ObjectId objectId;
    private final int mode;

    /**
     * A scanned directory: it has no object, and its mode is 0.
     */
    public IndexEntry(@NotNull ObjectId id, @NotNull IndexEntryKind kind) {
        this.id = id;
        this.kind = kind;
        this.objectId = null;
        this.mode = 0;
    }

    /** An index file's entry: the blob or, for a submodule, the commit it records, and its raw mode. */
    public IndexEntry(@NotNull ObjectId id, @NotNull ObjectId objectId, int mode) {
        this.id = id;
        // An index file's entry is always PLAIN; only the other constructor takes a kind.
        this.kind = IndexEntryKind.PLAIN;
        this.objectId = objectId;
        this.mode = mode;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    /** The entry's path. */
    @NotNull
    public RepoPath getPath() {
        // The id must carry a path; the check rejects an id without one.
        return RepoPath.of(Check.notNull(ModelUtils.pathOf(id), "path"));
    }

    @NotNull
    public IndexEntryKind getKind() {
        return kind;
    }

    /** The object the index records; null for a scanned directory. */
    @Nullable
    public ObjectId getObjectId() {
        return objectId;
    }

    /** The raw mode the index records (e.g. 0160000 for a submodule); 0 for a scanned directory. */
    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        // The path is printed as pathOf gives it, so it can read "null".
        return ModelUtils.pathOf(id) + " (" + kind + ")";
    }
}
