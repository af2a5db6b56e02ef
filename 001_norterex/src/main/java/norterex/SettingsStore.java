package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What an action gets from the window it runs in: its remembered settings and its title. */
public interface SettingsStore extends AskPassSource {

    /**
     * Returns defaultValue when the key was never set.
     */
    boolean getBoolean(@NotNull String key, boolean defaultValue);

    void setBoolean(@NotNull String key, boolean value);

    @NotNull
    String getTitle();

    /** Answers the dialogs that the window's actions open. */
    @NotNull
    DialogResultHandler getDialogHandler();

    /** The options external tools are run with. */
    @NotNull
    ComparisonBuilder.Options getOptions();

    /** Runs the commands that the window's actions queue. */
    @NotNull
    CommandQueue getCommandQueue();

    /** Runs the operations that the window's actions start. */
    @NotNull
    OperationRunner getOperationRunner();

    /** The selection and state the window's actions work on; null while the window shows no repository. */
    @Nullable
    ActionContext getActionContext();

    /** The repository the window shows, for the dialogs it opens. */
    @NotNull
    RepositoryContext2 getWindow();

    /** Runs the window's background work one after another. */
    @NotNull
    TaskQueue getTaskQueue();
}
