package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A window's menus, in the order they were first asked for; the actions of the window's features go there. */
public final class ActionRegistry {

    private final Map<String, MenuBuilder> menus = new LinkedHashMap<>();
    @Nullable
    private ActionContext context;
    /**
     * Until bind is called, getEvent returns null, the same as a window that shows no repository.
     */
    @NotNull
    private Supplier<ActionEvent> events = () -> null;
    /**
     * Until bind is called, dialogs are answered interactively.
     */
    @NotNull
    private DialogResultHandler dialogHandler = DialogResultHandler.INTERACTIVE;

    /** What the actions work on: the window's context, its repository and selection now, and who answers their dialogs. */
    public void bind(@NotNull ActionContext context, @NotNull Supplier<ActionEvent> events, @NotNull DialogResultHandler dialogHandler) {
        this.context = context;
        this.events = events;
        this.dialogHandler = dialogHandler;
    }

    @Nullable
    public ActionContext getContext() {
        return context;
    }

    /** The repository and selection now; null while the window shows none. */
    @Nullable
    public ActionEvent getEvent() {
        return events.get();
    }

    @NotNull
    public DialogResultHandler getDialogHandler() {
        return dialogHandler;
    }

    /** The menu with this label, added after the others when new. */
    @NotNull
    public MenuBuilder getMenu(@NotNull String label) {
        // A label asked for again returns the same builder, and the menu keeps its first place.
        return menus.computeIfAbsent(label, MenuBuilder::new);
    }

    /** Sets the shell's menu bar to the menus. */
    @NotNull
    public Menu createMenuBar(@NotNull Shell shell) {
        // Each call builds a new bar from all menus and sets it on the shell.
        final Menu bar = new Menu(shell, SWT.BAR);
        for (MenuBuilder menu : menus.values()) {
            menu.addTo(bar);
        }
        shell.setMenuBar(bar);
        return bar;
    }
}
