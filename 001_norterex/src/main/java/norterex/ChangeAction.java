package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action the user runs from a menu or button: its name, description, enabled state and, for a toggle,
 * its check state; {@link #run()} performs it if enabled.
 */
public abstract class ChangeAction {

    @NotNull
    private String name;
    @Nullable
    private String description;
    private boolean enabled = true;
    private int shortcut;
    @Nullable
    private CheckState checkState;
    /**
     * Run on each update, so every menu or button showing the action redraws it.
     */
    private final List<Runnable> listeners = new ArrayList<>();

    protected ChangeAction() {
        // The name stays empty until setName is called.
        this("");
    }

    protected ChangeAction(@NotNull String name) {
        this.name = name;
    }

    protected abstract void perform();

    protected boolean isEnabled() {
        return enabled;
    }

    public void run() {
        // A disabled action ignores run; subclasses may override isEnabled to add their own
        // conditions.
        if (isEnabled()) {
            perform();
        }
    }

    /** Tells the menus and buttons showing the action to show its current state. */
    public void update() {
        // Iterates over a copy, so a listener may add or remove listeners while it is called.
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(@NotNull String name) {
        this.name = name;
        update();
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * Description and shortcut changes don't call update, so shown menus keep the old values until
     * the next update.
     */
    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    /** The key combination (SWT modifiers and key) that runs the action; 0 if none. */
    public int getShortcut() {
        return shortcut;
    }

    public void setShortcut(int shortcut) {
        this.shortcut = shortcut;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    /** Whether menus show the action; subclasses hide it where it doesn't apply. */
    public boolean isVisible() {
        return true;
    }

    /** The check state of a toggle action; null for a plain action. */
    @Nullable
    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(@Nullable CheckState checkState) {
        this.checkState = checkState;
        update();
    }

    void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    void removeListener(@NotNull Runnable listener) {
        listeners.remove(listener);
    }
}
