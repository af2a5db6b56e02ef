package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a repository window gives its actions: the preferences, its dialogs' answers, and the runner of its context for operations and commands. */
final class WindowSettings implements SettingsStore {

    @NotNull
    private final AppContext app;
    @NotNull
    private final ActionRegistry actions;
    @NotNull
    private final String title;

    WindowSettings(@NotNull AppContext app, @NotNull ActionRegistry actions, @NotNull String title) {
        this.app = app;
        this.actions = actions;
        this.title = title;
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return Preferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        app.getPreferences().setBoolean(key, value);
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @NotNull
    @Override
    public DialogResultHandler getDialogHandler() {
        return app.getDialogHandler();
    }

    @NotNull
    @Override
    public ComparisonBuilder.Options getOptions() {
        return ComparisonBuilder.defaultOptions();
    }

    @NotNull
    @Override
    public CommandQueue getCommandQueue() {
        return getOperationRunner();
    }

    @NotNull
    @Override
    public OperationRunner getOperationRunner() {
        return Check.notNull(actions.getContext(), "window context").getRunner();
    }

    @Nullable
    @Override
    public ActionContext getActionContext() {
        return actions.getContext();
    }

    @NotNull
    @Override
    public AskPassHandler getHandler() {
        return app;
    }
}
