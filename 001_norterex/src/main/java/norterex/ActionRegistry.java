package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A window's menus, in the order they were first asked for; the actions of the window's features go there. */
public final class ActionRegistry {

    private final Map<String, MenuBuilder> menus = new LinkedHashMap<>();

    /** The menu with this label, added after the others when new. */
    @NotNull
    public MenuBuilder getMenu(@NotNull String label) {
        return menus.computeIfAbsent(label, MenuBuilder::new);
    }

    /** Sets the shell's menu bar to the menus. */
    @NotNull
    public Menu createMenuBar(@NotNull Shell shell) {
        final Menu bar = new Menu(shell, SWT.BAR);
        for (MenuBuilder menu : menus.values()) {
            menu.addTo(bar);
        }
        shell.setMenuBar(bar);
        return bar;
    }
}
