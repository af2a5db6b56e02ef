/*
 * Runs when the user confirms replacing the commit message. It saves the "Always replace"
 * checkbox, which skips later prompts when checked, and then applies the new message through the
 * controller.
 */
package norterex;

class ReplaceConfirmAction extends DialogAction {
    final MessageSource messageSource;
    final ConfirmationDialog dialog;
    final String newMessage;
    final boolean amend;
    final CommitController owner;

    ReplaceConfirmAction(CommitController owner, MessageSource messageSource, ConfirmationDialog dialog, String newMessage, boolean amend) {
        this.owner = owner;
        this.messageSource = messageSource;
        this.dialog = dialog;
        this.newMessage = newMessage;
        this.amend = amend;
    }

    @Override
    protected void onConfirm() {
        messageSource.setBoolean("commit.std.replaceWarning", dialog.isChecked());
        owner.commitMessage(newMessage, amend);
    }
}
