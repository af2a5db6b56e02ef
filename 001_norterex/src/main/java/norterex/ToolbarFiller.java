package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the items of a toolbar. */
@FunctionalInterface
public interface ToolbarFiller {

    /**
     * Toolbar.fill calls this with the toolbar to add items to.
     */
    void fill(@NotNull Toolbar items);
}
