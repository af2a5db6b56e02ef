package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * A menu's content: actions and separators, plus contributors that add theirs each time the menu
 * opens; shown as an SWT menu whose items follow the actions' state.
 */
public class MenuBuilder {

    @NotNull
    private final String label;
    @NotNull
    private String name;
    /** The actions in order; null stands for a separator. */
    private final List<ChangeAction> entries = new ArrayList<>();
    private final List<MenuContributor> contributors = new ArrayList<>();

    public MenuBuilder(@NotNull String label) {
        this.label = label;
        this.name = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }

    /** The name the menu is found by; its label unless set. */
    @NotNull
    public String getName() {
        return name;
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    public void add(@NotNull ChangeAction action) {
        entries.add(action);
    }

    /** Adds the host's action of the id (nothing if it has none) and registers it in the container. */
    @NotNull
    public Alternative addAction(@NotNull ActionId id, @NotNull ActionHost host, @NotNull ActionContainer actions) {
        final ChangeAction action = host.getAction(id);
        if (action != null) {
            actions.put(id, action);
            add(action);
        }
        // The returned setter also works when the host has no action for the id; it then does
        // nothing.
        return (keyMask, alternativeId, alternativeHost) -> {
            final ChangeAction alternative = alternativeHost.getAction(alternativeId);
            // The alternative is registered only if both actions exist. It is not added as a menu
            // entry. Its shortcut is the main one plus the mask, e.g. SWT.SHIFT on Ctrl+S gives
            // Ctrl+Shift+S.
            if (action != null && alternative != null) {
                alternative.setShortcut(keyMask | action.getShortcut());
                actions.put(alternativeId, alternative);
            }
        };
    }

    /** Registers an alternative to an added action, chosen with a key held. */
    @FunctionalInterface
    public interface Alternative {
        void setAlternative(int keyMask, @NotNull ActionId id, @NotNull ActionHost host);
    }

    public void addSeparator() {
        entries.add(null);
    }

    public void addContributor(@NotNull MenuContributor contributor) {
        contributors.add(contributor);
    }

    /** Adds the menu to the menu bar as a cascade item; its items are made anew each time it opens. */
    @NotNull
    public MenuItem addTo(@NotNull Menu bar) {
        final MenuItem cascade = new MenuItem(bar, SWT.CASCADE);
        cascade.setText(label);
        final Menu menu = new Menu(bar.getShell(), SWT.DROP_DOWN);
        cascade.setMenu(menu);
        // Filling on every show lets contributors and action visibility decide the items anew each
        // time.
        menu.addListener(SWT.Show, e -> fill(menu));
        return cascade;
    }

    /** Replaces the menu's items by this content's. */
    public void fill(@NotNull Menu menu) {
        // Disposing the old items also runs their dispose listeners, which detach them from their
        // actions.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        // Contributors fill a throwaway copy, so their entries never pile up in this builder over
        // repeated openings.
        final MenuBuilder content = new MenuBuilder(label);
        content.entries.addAll(entries);
        for (MenuContributor contributor : contributors) {
            contributor.fillMenu(content);
        }
        boolean separate = false;
        for (ChangeAction action : content.entries) {
            if (action == null) {
                // A separator is drawn only before a later visible action and only below an item,
                // so leading, trailing and doubled separators vanish.
                separate = menu.getItemCount() > 0;
            } else if (action.isVisible()) {
                if (separate) {
                    new MenuItem(menu, SWT.SEPARATOR);
                    separate = false;
                }
                addItem(menu, action);
            }
        }
    }

    private static void addItem(@NotNull Menu menu, @NotNull ChangeAction action) {
        // A check item is used whenever the action has a check state, even if that state is off.
        final MenuItem item = new MenuItem(menu, action.getCheckState() != null ? SWT.CHECK : SWT.PUSH);
        if (action.getShortcut() != 0) {
            item.setAccelerator(action.getShortcut());
        }
        final Runnable show = () -> {
            // The action may still notify after the item is gone, so disposed items are skipped.
            if (!item.isDisposed()) {
                item.setText(action.getName());
                item.setEnabled(action.isEnabled());
                item.setSelection(action.getCheckState() == CheckState.on);
            }
        };
        show.run();
        action.addListener(show);
        // Removing the listener on dispose keeps the action from holding items of closed menus.
        item.addListener(SWT.Dispose, e -> action.removeListener(show));
        item.addListener(SWT.Selection, e -> action.run());
    }
}
