/*
 * Two-choice dialog: adjust the working tree to the repository's case, or rename in the
 * repository. When the constructor gets a disable message, the working-tree option is preselected,
 * rename is disabled, and the message is shown as its hint. Otherwise the last choice is restored
 * from the "fixCase.rename" preference. onOk stores the selection for getRenameSelected and saves
 * it to the preference only when rename was available.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class FixCaseChangeDialog extends OptionDialog {
    private final String message;
    private final PreferenceStore preferences;

    /**
     * Created in createContent and read in onOk.
     */
    private RadioOption renameOption;

    /**
     * Stays false until onOk runs; FixCaseChangeJob reads it through getRenameSelected.
     */
    private boolean renameSelected;

    public FixCaseChangeDialog(@Nullable String disableMessage, @NotNull PreferenceStore preferences, @NotNull DialogResultHandler monitor) {
        // Sets the header to the shared title and relabels the OK button "Fix".
        super(268437616, "sgFixCaseChange", "Fix file name case-change", "Change the working tree file name to match the repository or vice versa.", null, monitor);
        this.message = disableMessage;
        this.preferences = preferences;
        this.setHeader(FixCaseChangeText.title());
        this.getOkButton().setLabel("Fix");
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = Layouts.createComposite(parent);
        RadioGroup radioGroup = new RadioGroup();
        RadioOption workingTreeOption = new RadioOption(
                "Adjust the working tree to match the repository",
                radioGroup,
                composite
        );
        HintDecorator renameHint = new HintDecorator(true);
        this.renameOption = new RadioOption(
                "Rename in the repository",
                radioGroup,
                renameHint,
                composite
        );
        // Both radios report to the same inherited changeListener.
        workingTreeOption.addChangeListener(this.changeListener);
        this.renameOption.addChangeListener(this.changeListener);
        // Explanations wrap at 350 pixels times the scale factor, e.g. 700 at scale 2.
        int width = 350 * ScreenMetrics.getScaleFactor(composite);
        Control renameLabel = LabelFactory.createWrappingLabel(
                "The file name case of your working tree will be applied to the repository. This change must be committed and will impact other users.\n\nOnly use this option if you are certain that the file name case in the repository needs correction.",
                Ui.getInstance().getHintColor(),
                width,
                composite
        );
        // With a disable message the rename choice and its explanation are greyed out and the
        // stored preference is ignored.
        if (this.message != null) {
            workingTreeOption.select();
            this.renameOption.setEnabled(false);
            renameHint.setHint(this.message);
            renameLabel.setEnabled(false);
        } else if (PreferenceAccess.getBoolean("fixCase.rename", false, this.preferences)) {
            this.renameOption.select();
        }

        GridBuilder layout = GridBuilder.create(composite);
        layout.addIndentColumn();
        layout.addFillColumn();
        layout.addRow();
        // Each radio gets its own row, followed on the next row by its wrapping explanation; a
        // spacer row separates the two groups.
        layout.add(workingTreeOption.getControl(), layout.getRow(), 0, 1, 3, Alignment.CENTER, Alignment.FILL);
        layout.nextRow();
        layout.addSpanning(
                LabelFactory.createWrappingLabel(
                        "The file name case for your working tree will be changed back to match the one in the repository. This is only a local change and will not impact other users. Your local files will have the same case as a fresh clone.\n\nIf you are unsure, this option is the right choice.",
                        Ui.getInstance().getHintColor(),
                        width,
                        composite),
                layout.getRow(),
                2
        );
        layout.addSpacerRow();
        layout.add(this.renameOption.getControl(), layout.getRow(), 0, 1, 3, Alignment.CENTER, Alignment.FILL);
        layout.nextRow();
        layout.addSpanning(renameLabel, layout.getRow(), 2);
        return composite;
    }

    @Override
    protected void onOk() {
        // Copies the choice into a field for getRenameSelected.
        this.renameSelected = this.renameOption.isSelected();
        // Nothing is saved while rename is disabled, so a forced working-tree choice does not
        // replace the remembered one.
        if (this.message == null) {
            this.preferences.setBoolean("fixCase.rename", this.renameSelected);
        }

        super.onOk();
    }

    public boolean getRenameSelected() {
        return this.renameSelected;
    }
}
