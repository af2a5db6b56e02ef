package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.Nullable;

/** Where the dialogs about commits and their messages open. */
final class CommitDialogs {

    private CommitDialogs() {
    }

    /** The active window; null if none is. */
    @Nullable
    static Shell getDialogParent() {
        // Null when no window of the display is active; callers must handle that.
        return Display.getDefault().getActiveShell();
    }
}
