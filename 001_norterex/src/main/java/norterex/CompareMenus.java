package norterex;

import com.miratra.norterex.ActionIds;

import org.jetbrains.annotations.NotNull;

/** The menus and items of compare windows. */
final class CompareMenus {

    private CompareMenus() {
    }

    /** The menu of the differences, with next and previous change if {@code navigation}. */
    @NotNull
    static MenuBuilder createDiffMenu(@NotNull String label, boolean navigation, @NotNull ActionContainer actions, @NotNull ActionHost host) {
        final MenuBuilder menu = new MenuBuilder(label);
        // Without navigation the menu is returned empty, for the caller to fill.
        if (navigation) {
            menu.addAction(ActionIds.NEXT_CHANGE, host, actions);
            menu.addAction(ActionIds.PREVIOUS_CHANGE, host, actions);
        }
        return menu;
    }

    /**
     * Adds only Refresh, to a menu the caller made.
     */
    static void addCompareItems(@NotNull MenuBuilder menu, @NotNull ActionContainer actions, @NotNull ActionHost host) {
        menu.addAction(ActionIds.REFRESH, host, actions);
    }

    /** The menu of what is shown as changed. */
    @NotNull
    static MenuBuilder createStatusMenu(@NotNull String label, @NotNull ActionContainer actions, @NotNull ActionHost host) {
        final MenuBuilder menu = new MenuBuilder(label);
        // The one item is the host's action for the id, e.g. a toggle with a check mark.
        menu.addAction(ActionIds.IGNORE_WHITESPACE, host, actions);
        return menu;
    }
}
