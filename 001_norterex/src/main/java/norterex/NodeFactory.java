package norterex;

import org.jetbrains.annotations.NotNull;

/** Creates the directory nodes of a working-tree model. */
public interface NodeFactory {

    /**
     * Makes the node of the id from the index entry.
     */
    @NotNull
    ModelNode createNode(@NotNull ObjectId id, @NotNull ObjectId source, @NotNull IndexEntry entry);
}
