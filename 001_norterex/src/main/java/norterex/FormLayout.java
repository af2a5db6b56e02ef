package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lays out a form in lines: labeled fields (label, then the field filling the width) and whole-width controls. */
public final class FormLayout {

    @NotNull
    private final Composite composite;
    @Nullable
    private Control last;

    private FormLayout(@NotNull Composite composite) {
        this.composite = composite;
        composite.setLayout(new GridLayout(2, false));
    }

    @NotNull
    public static FormLayout create(@NotNull Composite composite) {
        return new FormLayout(composite);
    }

    public void addControl(@NotNull Control control) {
        place(control);
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    }

    public void addField(@NotNull LabeledText field) {
        place(field.label);
        place(field.text);
        field.label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        data.widthHint = 300;
        field.text.setLayoutData(data);
    }

    public void addField(@NotNull TokenField field) {
        addField(field.field);
    }

    public void addField(@NotNull CodeField field) {
        addField(field.field);
    }

    /** A whole-width line with the control placed as aligned. */
    public void addText(@NotNull Control control, @NotNull Alignment alignment) {
        place(control);
        control.setLayoutData(new GridData(alignment.toSwt(), SWT.CENTER, alignment == Alignment.FILL, false, 2, 1));
    }

    public void addButton(@NotNull Button button, @NotNull Alignment alignment) {
        addText(button, alignment);
    }

    public void addCheckBox(@NotNull CheckBox checkBox) {
        addText(checkBox.getControl(), Alignment.BEGIN);
    }

    /** Ends a group of lines with some space below it. */
    public void endGroup() {
        addText(new Label(composite, SWT.NONE), Alignment.FILL);
    }

    /** Each field or control starts a line of its own. */
    public void newLine() {
    }

    /** Puts the control after those placed before, whenever it was made. */
    private void place(@NotNull Control control) {
        if (last != null) {
            control.moveBelow(last);
        }
        last = control;
    }
}
