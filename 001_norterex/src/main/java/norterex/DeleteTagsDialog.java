package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Confirms deleting tags; checked, they are deleted from the remote repositories too. */
final class DeleteTagsDialog extends ConfirmationDialog {

    @NotNull
    private final ReviewRef context;
    @NotNull
    private final List<String> tagNames;
    @NotNull
    private final CommandQueue pipeline;

    /** @param refs the repository's refs */
    DeleteTagsDialog(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details, @NotNull String yesText,
                     boolean cancelByDefault, @NotNull DialogResultHandler handler, @NotNull Set refs, @NotNull ReviewRef context,
                     @NotNull List<String> tagNames, @NotNull CommandQueue pipeline) {
        super(id, title, message, details, yesText, cancelByDefault, handler);
        this.context = context;
        this.tagNames = tagNames;
        this.pipeline = pipeline;
        // Tags share the branches' delete-from-remote preference as the checkbox's starting state.
        addCheckbox("Delete from remote repositories", DeleteBranchAction.deleteFromRemotePreference.getValue());
    }

    /** Asks, and deletes as answered. */
    public void show(@NotNull AuthMode mode) {
        open(new DialogAction() {
            @Override
            protected void onConfirm() {
                // The checkbox is read at confirmation and passed on as the remote flag.
                pipeline.submit(new DeleteTagsCommand(context, tagNames, isChecked()), new CommandDescription(Strings.deleteCaption()));
            }
        });
    }
}
