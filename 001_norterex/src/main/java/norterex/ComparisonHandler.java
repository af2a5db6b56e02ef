package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the actions offered for the selected refs or commits. */
@FunctionalInterface
public interface ComparisonHandler {

    /**
     * Receives one chosen action at a time; the action is never null.
     */
    void handle(@NotNull ToolAction action);
}
