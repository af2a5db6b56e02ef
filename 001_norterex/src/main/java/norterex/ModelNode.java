package norterex;

import org.jetbrains.annotations.NotNull;

/** A directory of a working-tree model, by its path id (see {@link ModelUtils#idOf}). */
public final class ModelNode {

    @NotNull
    private final ObjectId id;
    @NotNull
    private final ObjectId source;
    @NotNull
    private final IndexEntryKind kind;

    /**
     * Package-private: outside code gets nodes through a NodeFactory.
     */
    ModelNode(@NotNull ObjectId id, @NotNull ObjectId source, @NotNull IndexEntryKind kind) {
        this.id = id;
        this.source = source;
        this.kind = kind;
    }

    @NotNull
    public static ModelNode create(@NotNull ObjectId id, @NotNull ObjectId source, @NotNull NodeFactory factory, @NotNull IndexEntry entry) {
        // The factory builds the node. ModelState takes the node's kind from the index entry.
        return factory.createNode(id, source, entry);
    }

    @NotNull
    public ObjectId getId() {
        return id;
    }

    /** The id of the directory it was scanned as (its own). */
    @NotNull
    public ObjectId getSource() {
        return source;
    }

    @NotNull
    public UrlBuilder getPath() {
        return ModelUtils.requirePath(id);
    }

    /** Whether the scan found changes below it. */
    public boolean isModified() {
        // Only the MODIFIED kind counts as modified.
        return kind == IndexEntryKind.MODIFIED;
    }

    @Override
    public String toString() {
        return getPath() + "/";
    }
}
