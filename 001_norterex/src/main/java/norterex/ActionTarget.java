package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an action of the log works on: the selected commit and its selected items. */
public interface ActionTarget {

    /** The selection; null if nothing is selected. */
    @Nullable
    CommitSelection getResult();

    /** What is told once an action on the selection is done. */
    @NotNull
    Handler getHandler();

    interface Handler {
        void finish();
    }
}
