package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a file of a tree view: compares its change. */
@FunctionalInterface
public interface TreeViewBridge {

    /**
     * The panel calls this only for file rows, never with a directory's null change.
     */
    void openChange(@NotNull ReviewRef repo, @NotNull FileChange change);
}
