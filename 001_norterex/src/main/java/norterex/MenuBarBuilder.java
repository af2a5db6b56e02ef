package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The menus of a kind of window, installed as the menu bar of each such window once finished. */
final class MenuBarBuilder {

    private final List<MenuBuilder> menus = new ArrayList<>();
    private boolean finished;

    void addMenu(@NotNull MenuBuilder menu) {
        // Menus can be added only before finish(), so every window installed later gets the same
        // menus.
        Check.isTrue(!finished);
        menus.add(menu);
    }

    void finish() {
        finished = true;
    }

    /** Sets the target's menu bar to the menus; the listener hears when a menu shows. */
    void install(@NotNull MenuBarTarget target, @NotNull MenuBarOptions options, @Nullable Listener listener) {
        // Installing before finish() fails this check, so no window gets a partial bar.
        Check.isTrue(finished);
        // A new bar is built on each call, since an SWT menu belongs to a single shell.
        final Menu bar = new Menu(target.getShell(), SWT.BAR);
        for (MenuBuilder menu : menus) {
            final Menu dropDown = menu.addTo(bar).getMenu();
            if (listener != null) {
                dropDown.addListener(SWT.Show, listener);
            }
        }
        target.getShell().setMenuBar(bar);
    }
}
