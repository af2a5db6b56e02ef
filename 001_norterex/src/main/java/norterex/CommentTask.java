package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The dialogs that take a new comment of a hosting provider. */
public final class CommentTask {

    private CommentTask() {
    }

    /** The dialog for a comment as one of the accounts at the provider. */
    @NotNull
    public static CommentDialog create(@NotNull List accounts, @NotNull String provider, @Nullable PreferenceStore settings,
                                       @NotNull DialogResultHandler handler) {
        return CommentDialog.createAddDialog(null, handler);
    }
}
