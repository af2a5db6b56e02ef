package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Lays a composite's controls out one below the other, each filling the width. */
public final class GridBuilder {

    private GridBuilder(@NotNull Composite composite) {
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
    }

    @NotNull
    public static GridBuilder create(@NotNull Composite composite) {
        return new GridBuilder(composite);
    }

    @NotNull
    public GridBuilder add(@NotNull Control control) {
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return this;
    }
}
