package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a log on its selection: enabled and shown as the log's selection allows. */
public abstract class GraphSelectionAction extends ChangeAction {

    @NotNull
    private final LogView master;
    @NotNull
    protected final SettingsStore settings;
    @NotNull
    protected final CacheStore cache;

    protected GraphSelectionAction(@NotNull LogView master, @NotNull SettingsStore settings, @NotNull CacheStore cache) {
        this.master = master;
        this.settings = settings;
        this.cache = cache;
    }

    protected abstract boolean isEnabled(@NotNull ViewContext item);

    protected abstract void execute(@NotNull Object data);

    /**
     * Visible by default; a subclass overrides this to hide the action for some selections.
     */
    protected boolean isVisible(@NotNull Object data) {
        return true;
    }

    /** Shows the action's state for the log's selection now. */
    protected final void updateState() {
        update();
    }

    @Override
    protected boolean isEnabled() {
        // Each query passes the log view itself, so the state follows its selection at the time of
        // the call.
        return isEnabled(master);
    }

    @Override
    public boolean isVisible() {
        return isVisible(master);
    }

    @Override
    protected void perform() {
        execute(master);
    }
}
