package norterex;

import org.jetbrains.annotations.NotNull;

/** Who answers a window's dialogs. */
public interface DialogContext {

    /**
     * A handler that answers directly lets tests confirm or cancel without opening dialogs.
     */
    @NotNull
    DialogResultHandler getDialogHandler();
}
