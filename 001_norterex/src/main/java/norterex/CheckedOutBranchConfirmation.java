package norterex;

import org.jetbrains.annotations.NotNull;

/** Asks before the checked out branch is deleted. */
public final class CheckedOutBranchConfirmation {

    private CheckedOutBranchConfirmation() {
    }

    /** Whether the person wants to delete the checked out branch anyway. */
    public static boolean confirm(@NotNull DialogResultHandler handler) {
        // An array, because the anonymous action can't assign a local variable; it stays false
        // unless onConfirm runs.
        final boolean[] confirmed = {false};
        new ConfirmationDialog("sgBranchDeleteCheckedOut", Strings.deleteCaption(), "The branch is checked out. Do you want to delete it anyway?",
                               "HEAD will be detached, or git refuses to delete the branch.", Strings.deleteCaption(), true, handler)
            .open(new DialogAction() {
                @Override
                protected void onConfirm() {
                    confirmed[0] = true;
                }
            });
        // False when the dialog is declined, or when onConfirm has not run by this point.
        return confirmed[0];
    }
}
