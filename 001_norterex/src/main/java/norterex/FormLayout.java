package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a form in lines: labeled fields (label, then the field filling the width) and whole-width controls. */
public final class FormLayout {

    private int gap;

    private FormLayout(@NotNull Composite composite) {
        // Two columns: a label and its field, or one control spanning both.
        composite.setLayout(new GridLayout(2, false));
    }

    @NotNull
    public static FormLayout create(@NotNull Composite composite) {
        return new FormLayout(composite);
    }

    public void addControl(@NotNull Control control) {
        control.setLayoutData(indented(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1)));
    }

    /** An input made after its label. */
    public void addField(@NotNull Editor field) {
        // Takes one column, so its label must fill the other.
        final GridData data = indented(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Preferred width; the field also takes any extra width.
        data.widthHint = 300;
        field.getControl().setLayoutData(data);
    }

    public void addCheckBox(@NotNull CheckBox checkBox) {
        addControl(checkBox.getControl());
    }

    /** A whole-width line with the control placed as aligned. */
    public void addText(@NotNull Control control, @NotNull Alignment alignment) {
        // Only FILL takes extra width; other alignments keep the control's own size within the
        // span.
        control.setLayoutData(indented(new GridData(alignment.toSwt(), SWT.CENTER, alignment == Alignment.FILL, false, 2, 1)));
    }

    public void addButton(@NotNull Button button, @NotNull Alignment alignment) {
        addText(button, alignment);
    }

    /** The next line is set apart from this one. */
    public void gap() {
        // Only the next line added is indented; indented resets the gap after one use.
        gap = 8;
    }

    @NotNull
    private GridData indented(@NotNull GridData data) {
        data.verticalIndent = gap;
        gap = 0;
        return data;
    }

    /**
     * This overload places label and text itself and does not take the gap.
     */
    public void addField(@NotNull LabeledText field) {
        field.label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        field.text.setLayoutData(data);
    }

    /** Each field or control starts a line of its own. */
    public void newLine() {
    }
}
