package norterex;

import com.miratra.norterex.ActionIds;

import org.jetbrains.annotations.NotNull;

/** Items that the menus of all windows have. */
final class CommonMenuItems {

    /**
     * Static helpers only.
     */
    private CommonMenuItems() {
    }

    /**
     * Adds the items every window's file menu has.
     */
    static void addFileItems(@NotNull MenuBuilder menu, @NotNull ActionContainer actions, @NotNull ActionHost host) {
        menu.addAction(ActionIds.CLOSE, host, actions);
    }

    /**
     * Adds the items every window's window menu has.
     */
    static void addWindowItems(@NotNull MenuBuilder menu, @NotNull ActionContainer actions, @NotNull ActionHost host) {
        menu.addAction(ActionIds.MINIMIZE, host, actions);
    }
}
