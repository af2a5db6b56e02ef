package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** The window that the program's dialogs open over. */
public final class DialogParent {

    private DialogParent() {
    }

    /** The active window of the UI thread; null off it, or if none is active. */
    @Nullable
    public static Shell getParent() {
        final Display display = Display.getCurrent();
        return display != null ? display.getActiveShell() : null;
    }
}
