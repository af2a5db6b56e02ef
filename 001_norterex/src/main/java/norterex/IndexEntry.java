package norterex;

import org.jetbrains.annotations.NotNull;

/** A directory of a working tree as a scan reports it, by its path id (see {@link ModelUtils#idOf}). */
public final class IndexEntry {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final IndexEntryKind kind;

    public IndexEntry(@NotNull ObjectId id, @NotNull IndexEntryKind kind) {
        this.id = id;
        this.kind = kind;
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    @NotNull
    public IndexEntryKind getKind() {
        return kind;
    }

    @Override
    public String toString() {
        return ModelUtils.pathOf(id) + " (" + kind + ")";
    }
}
