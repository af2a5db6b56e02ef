package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class StashRenameDialog extends InputDialog
{
    private LinkField messageField;
    private String message;

    public StashRenameDialog(@Nullable String message, @NotNull SelectionFilter selectionFilter,
                             @NotNull DialogResultHandler handler)
    {
        super(268437616, "sgStashRename", "Rename Stash",
                "Enter the new message for the stash", handler);

        this.message = message;

        setHelpText(StashMessages.getRenameTitle());

        getOkButton().setLabel("Rename");

        addShortcut("git.stashRename", 500, selectionFilter);
    }

    @Override
    protected @NotNull Control createContent(@NotNull Composite parent)
    {
        Composite panel = Layouts.createGrid(parent);

        messageField = new LinkField("Message", true,
                300, 75, true, panel);
        messageField.setText(message);
        messageField.addListener(this.keyListener);

        LayoutHelper layout = LayoutHelper.of(panel);

        layout.attach(messageField.getControl(), Alignment.BEGIN);

        layout.finish();

        layout.setControl(messageField.getTextControl());

        return panel;
    }

    @Override
    protected void okPressed()
    {
        message = messageField.getText();

        super.okPressed();
    }

    public @Nullable String getMessage()
    {
        return this.message;
    }
}
