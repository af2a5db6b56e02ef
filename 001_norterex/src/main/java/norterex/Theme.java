package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The colors of the UI's parts by key: a key ending in "fore" is a text color, any other a background or border color. */
public final class Theme {

    @NotNull
    private final Display display;

    public Theme(@NotNull Display display) {
        this.display = display;
    }

    @NotNull
    public Color getColor(@NotNull String key) {
        return getColor(key, display);
    }

    @NotNull
    public static Color getColor(@NotNull String key, @NotNull Display display) {
        // Keys ending in "Foreground" also get a text color. "Dimmed" keys get the dark shadow
        // color.
        if (key.endsWith("fore") || key.endsWith("Foreground")) {
            return display.getSystemColor(key.contains("Dimmed") ? SWT.COLOR_WIDGET_DARK_SHADOW : SWT.COLOR_LIST_FOREGROUND);
        }
        // Red is tested first, so a key with both "error" and "success" is red. System colors
        // belong to the display and must not be disposed.
        return display.getSystemColor(key.contains("error") || key.contains("failure") || key.contains("rejected") ? SWT.COLOR_RED
                                      : key.contains("success") ? SWT.COLOR_GREEN : SWT.COLOR_WIDGET_NORMAL_SHADOW);
    }
}
