package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Asks how a stash is applied: with its index, and whether it is dropped then. */
final class ApplyStashDialog extends OptionDialog {

    private boolean restoreIndex;
    private boolean dropAfterApply;
    private Button restoreIndexOption;
    private Button dropOption;

    ApplyStashDialog(boolean restoreIndex, @NotNull DropOption dropOption, @NotNull DialogResultHandler handler) {
        super(268437616, "sgStashApply", "Apply Stash", "Apply the selected stash to the working tree.", null, handler);
        this.restoreIndex = restoreIndex;
        // Only DropOption.DROP preselects dropping; every other value starts unchecked.
        this.dropAfterApply = dropOption == DropOption.DROP;
        // The label is chosen once here and does not follow the checkbox if the user toggles it.
        getOkButton().setLabel(dropAfterApply ? "Pop" : "Apply");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        final Composite panel = Layouts.createComposite(parent);
        panel.setLayout(new GridLayout(1, false));
        restoreIndexOption = createOption(panel, "Restore the staged changes too (index)", restoreIndex);
        dropOption = createOption(panel, "Drop the stash after applying it", dropAfterApply);
        return panel;
    }

    @Override
    protected void onOk() {
        // The fields change only on OK; if the dialog is cancelled the getters return the
        // constructor's values.
        restoreIndex = restoreIndexOption.getSelection();
        dropAfterApply = dropOption.getSelection();
    }

    public boolean isRestoreIndex() {
        return restoreIndex;
    }

    public boolean isDropAfterApply() {
        return dropAfterApply;
    }

    @NotNull
    static Button createOption(@NotNull Composite panel, @NotNull String text, boolean selected) {
        final Button option = new Button(panel, SWT.CHECK);
        option.setText(text);
        option.setSelection(selected);
        return option;
    }
}
