package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Confirms deleting local branches that track remote branches; checked, the tracked branches are deleted from the remote too. */
final class DeleteLocalAndRemoteBranchesDialog extends CheckboxConfirmationDialog {

    @NotNull
    private final List<RefName> refs;
    @NotNull
    private final List<RefName> tracked;
    @NotNull
    private final ReviewRef context;
    @NotNull
    private final SettingsStore options;

    DeleteLocalAndRemoteBranchesDialog(@NotNull Layer layer, @NotNull String id, @NotNull String title, @NotNull String message, @Nullable String details,
                                       @NotNull String yesText, @NotNull String rememberText, boolean yesIsDefault, @NotNull DialogResultHandler handler,
                                       @NotNull String checkboxText, @NotNull List<RefName> refs, @NotNull List<RefName> tracked,
                                       @NotNull ReviewRef context, @NotNull SettingsStore options) {
        // The checkbox starts from the stored delete-from-remote preference, the same one the tag
        // dialog uses.
        super(layer, id, title, message, details, checkboxText, DeleteBranchAction.deleteFromRemotePreference.getValue(), yesText, rememberText, yesIsDefault,
              handler);
        this.refs = refs;
        this.tracked = tracked;
        this.context = context;
        this.options = options;
    }

    /** Asks, and deletes as answered. */
    public void show(@NotNull AuthMode mode) {
        open(new DialogAction() {
            @Override
            protected void onConfirm() {
                final CommandQueue queue = options.getCommandQueue();
                // The local deletion is always submitted, and before the remote one.
                queue.submit(DeleteLocalBranchesHandler.deleteCommand(context, refs), new CommandDescription(Strings.deleteCaption()));
                // The checkbox is read when the dialog is confirmed, not when it is built.
                if (isChecked()) {
                    // The remote deletion gets the tracked branches, while the local deletion gets
                    // the local refs.
                    queue.submit(new DeleteRemoteBranchesCommand(context, tracked), new CommandDescription(Strings.deleteCaption()));
                }
            }
        });
    }
}
