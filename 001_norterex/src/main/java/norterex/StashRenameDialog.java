/*
 * Shows a single message field, filled in with the current stash message, and keeps the edited
 * text in message once OK is pressed; StashRenameRunner reads it from there.
 */
package norterex;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StashRenameDialog extends OptionDialog
{
    private CodeField messageField;
    /**
     * Holds the initial message until onOk replaces it with the field's text.
     */
    private String message;

    public StashRenameDialog(@Nullable String message, @NotNull PreferenceStore selectionFilter,
                             @NotNull DialogResultHandler handler)
    {
        super(268437616, "sgStashRename", "Rename Stash",
                "Enter the new message for the stash", null, handler);

        this.message = message;

        setHeader(StashMessages.getRenameTitle());

        getOkButton().setLabel("Rename");

    }

    @Override
    protected @NotNull Control createContent(@NotNull Composite parent)
    {
        Composite panel = Layouts.createComposite(parent);

        messageField = new CodeField("Message", false,
                panel);
        messageField.setText(message);
        // Registers the dialog's change listener so that edits to the field reach it.
        messageField.addChangeListener(this.changeListener);

        panel.setLayout(new FillLayout());

        messageField.getControl().setFocus();

        return panel;
    }

    @Override
    protected void onOk()
    {
        // The text is stored before super.onOk runs, so anything that super.onOk triggers already
        // sees the new message.
        message = messageField.getText();

        super.onOk();
    }

    public @Nullable String getMessage()
    {
        return this.message;
    }
}
