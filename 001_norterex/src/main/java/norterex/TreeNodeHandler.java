package norterex;

import org.jetbrains.annotations.NotNull;

/** Hands the nodes of a tree to a visitor. */
public interface TreeNodeHandler<V> {

    /**
     * Handles the given node. Whether its children follow is up to isRecursive.
     */
    void accept(@NotNull V visitor, boolean reverse, @NotNull TreeNode node);

    /** Whether the handler also goes down into the node's children. */
    boolean isRecursive();
}
