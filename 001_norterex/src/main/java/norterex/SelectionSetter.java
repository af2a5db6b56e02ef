package norterex;

import org.jetbrains.annotations.Nullable;

/** The nodes selected where the changes view gets its node (e.g. the log's selected commits), by index. */
@FunctionalInterface
public interface SelectionSetter {

    /**
     * Null where no node is at the index.
     */
    @Nullable
    RevisionEntry getNodeAt(int index);
}
