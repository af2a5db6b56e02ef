/*
 * Confirmation dialog for undoing the last commit that keeps its owning task and sets the remove
 * icon on the further-information element.
 */
package norterex;

class UndoLastCommitConfirmDialog extends ConfirmationDialog 
{
	final UndoLastCommitTask owner;
	
    UndoLastCommitConfirmDialog(UndoLastCommitTask owner, String dialogId, String title, String message, String info,
                                String okLabel, boolean cancelByDefault, DialogResultHandler handler)
    {
        super(dialogId, title, message, info, okLabel, cancelByDefault, handler);

        this.owner = owner;
        
        setIcon(DialogElement.dialogFutherInformation, Icon.remove);
    }
}
