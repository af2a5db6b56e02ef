package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an action of the log works on: the selected commit and its selected items. */
public interface ActionTarget {

    /** The selection; null if nothing is selected. */
    @Nullable
    CommitSelection getResult();

    /** The repository as read last (read now if asked and not read yet); null if none. */
    @Nullable
    default CommentCharProvider getRepo(boolean read) {
        return null;
    }

    /** What is told once an action on the selection is done. */
    @NotNull
    Handler getHandler();

    interface Handler {
        void finish();
    }
}
