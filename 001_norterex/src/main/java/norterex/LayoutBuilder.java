package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays out a view: header controls above, filling the width, and a body filling the rest. */
public final class LayoutBuilder {

    private LayoutBuilder(@NotNull Composite container) {
        // One column, so each added control takes a row of its own. Zero margins let the view
        // reach the container's edges.
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
    }

    @NotNull
    public static LayoutBuilder of(@NotNull Composite container) {
        return new LayoutBuilder(container);
    }

    @NotNull
    public LayoutBuilder addHeader(@NotNull Control control) {
        control.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Moving below null puts the control last, so rows follow the order of the calls rather
        // than the order of creation.
        control.moveBelow(null);
        return this;
    }

    @NotNull
    public LayoutBuilder addBody(@NotNull Control control) {
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        control.moveBelow(null);
        return this;
    }
}
