package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the actions offered for the selected list entries. */
@FunctionalInterface
public interface ItemHandler {

    /**
     * Called with the action the user picked for the current selection.
     */
    void handle(@NotNull ToolAction action);
}
