package norterex;

import com.miratra.norterex.ActionIds;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/** The keyboard shortcuts of the actions that all windows of a kind share. */
final class GlobalShortcuts {

    private GlobalShortcuts() {
    }

    /** Gives the registered actions their shortcuts ({@code global}: also those of the main window's actions, which a compare window has not). */
    static void register(boolean global, @NotNull ActionSource actions, @NotNull ActionHost host) {
        // MOD1 is Command on macOS and Ctrl elsewhere.
        setShortcut(actions, ActionIds.CLOSE, SWT.MOD1 | 'W');
        // F7 steps forward through changes; Shift+F7 steps back.
        setShortcut(actions, ActionIds.NEXT_CHANGE, SWT.F7);
        setShortcut(actions, ActionIds.PREVIOUS_CHANGE, SWT.SHIFT | SWT.F7);
        setShortcut(actions, ActionIds.REFRESH, SWT.F5);
    }

    private static void setShortcut(@NotNull ActionSource actions, @NotNull ActionId id, int shortcut) {
        // Actions that are not registered in this window are skipped, so windows without an action
        // need no special case.
        final ChangeAction action = actions.get(id);
        if (action != null) {
            action.setShortcut(shortcut);
        }
    }
}
