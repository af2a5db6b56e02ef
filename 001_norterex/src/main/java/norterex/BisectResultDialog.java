/*
 * Confirmation dialog for a finished bisect that adds a "Copy ID" button to the inherited yes and
 * no buttons. The formatted commit id is kept in a field, and CopyIdAction reads it from the
 * dialog when that button is pressed.
 */
package norterex;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

class BisectResultDialog extends ConfirmationDialog
{
    final String commitId;
    final BisectCommand bisectCommand;

    BisectResultDialog(BisectCommand bisectCommand, DialogIcon icon, String key, String title, String message,
                       String details, String yesText, String noText, boolean yesIsDefault,
                       DialogResultHandler handler, String commitId)
    {
        super(icon, key, title, message, details, yesText, noText, yesIsDefault, handler);

        this.bisectCommand = bisectCommand;
        this.commitId = commitId;
    }

    @Override
    protected Button createButtons(@NotNull ButtonBarBuilder bar, @NotNull GridLayout layout)
    {
        // The extra button is added to the bar before the inherited buttons are created, and the
        // value from super is returned unchanged.
        bar.add(new CopyIdAction(this, "Copy ID"), ButtonRole.OTHER);

        return super.createButtons(bar, layout);
    }
}
