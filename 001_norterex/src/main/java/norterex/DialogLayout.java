package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a dialog: its content filling the space, its buttons below on the right. */
public final class DialogLayout {

    private DialogLayout() {
    }

    public static void arrange(@NotNull Control content, @NotNull Control buttons, @NotNull Composite parent) {
        // One column: the content above the buttons.
        parent.setLayout(new GridLayout(1, false));
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // END puts the buttons on the right, and without grabbing they keep their size.
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        // GridData only takes effect under a GridLayout, so the parent's own parent needs one too.
        parent.getParent().setLayout(new GridLayout(1, false));
        parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
}
