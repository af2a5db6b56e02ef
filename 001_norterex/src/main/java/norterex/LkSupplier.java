package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives who answers the dialogs of a log graph's refreshes at the time they run. */
@FunctionalInterface
public interface LkSupplier {

    /**
     * Called each time a refresh runs, not when the graph is built.
     */
    @NotNull
    DialogResultHandler get();
}
