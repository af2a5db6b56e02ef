package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the message of a new stash and whether it takes untracked files (remembered in the preferences). */
class StashDialogBase extends OptionDialog {

    private static final String INCLUDE_UNTRACKED = "stash.includeUntracked";

    @NotNull
    private final PreferenceStore preferences;
    private CodeField messageField;
    private Button untrackedOption;
    /**
     * Holds a value only after OK. Until then message is null and includeUntracked is false.
     */
    @Nullable
    private String message;
    private boolean includeUntracked;

    StashDialogBase(@NotNull String title, @NotNull PreferenceStore preferences, @NotNull DialogResultHandler handler) {
        super(268437616, "sgStashSave", title, "Enter the message of the stash (or none for Git's).", null, handler);
        this.preferences = preferences;
        getOkButton().setLabel("Stash");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite panel = Layouts.createComposite(parent);
        panel.setLayout(new GridLayout(1, false));
        messageField = createSelectionField(panel);
        messageField.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Starts with the last choice saved on OK, or unchecked if none was saved.
        untrackedOption = ApplyStashDialog.createOption(panel, "Include untracked files", PreferenceAccess.getBoolean(INCLUDE_UNTRACKED, false, preferences));
        return panel;
    }

    /** The field of the stash's message. */
    @NotNull
    protected CodeField createSelectionField(Composite content) {
        return new CodeField("Message", false, content);
    }

    @Override
    protected void onOk() {
        // A blank message becomes null, so Git's default message is used. Otherwise it is trimmed,
        // e.g. "  wip  " becomes "wip".
        message = messageField.getText().isBlank() ? null : messageField.getText().trim();
        includeUntracked = untrackedOption.getSelection();
        // Saved only on OK, so cancelling keeps the earlier preference.
        preferences.setBoolean(INCLUDE_UNTRACKED, includeUntracked);
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isIncludeUntracked() {
        return includeUntracked;
    }
}
