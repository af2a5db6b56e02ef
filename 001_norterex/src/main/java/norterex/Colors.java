package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The colors of the program's own drawing. */
public final class Colors {

    private Colors() {
    }

    @NotNull
    public static Color getBorderColor(@NotNull Control control) {
        // A system color belongs to the display, so callers must not dispose it.
        return control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    }
}
