package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The colors of the program's UI on the current display. */
public final class Ui {

    private static final Ui INSTANCE = new Ui();

    private Ui() {
    }

    @NotNull
    public static Ui getInstance() {
        return INSTANCE;
    }

    /** The color of hints in dialogs. */
    @NotNull
    public Color getHintColor() {
        // Display.getCurrent() is null off the UI thread, so call this only there. System colors
        // need no disposing.
        return Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
    }
}
