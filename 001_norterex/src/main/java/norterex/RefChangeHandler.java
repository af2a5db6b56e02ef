package norterex;

import org.jetbrains.annotations.Nullable;

/** Told when a view starts showing a node, or shows none anymore (null). */
@FunctionalInterface
public interface RefChangeHandler {

    /**
     * Called again with null once the view shows no node.
     */
    void nodeChanged(@Nullable Object node);
}
