package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The dialogs of a hosting provider's new comments. */
final class CommentTask {

    private CommentTask() {
    }

    /** Asks for a new comment of the provider in one of the hosted repositories. */
    @NotNull
    static CommentDialog create(@NotNull List repositories, @NotNull String provider, @NotNull PreferenceStore settings,
                                @NotNull DialogResultHandler handler) {
        // The dialog starts with no comment, and its result goes to the handler.
        return CommentDialog.createAddDialog(null, handler);
    }
}
