package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the files selected in the window's changes. */
public abstract class FileAction extends BranchAction {

    @NotNull
    protected final SettingsStore settings;
    @NotNull
    protected final CacheStore cache;

    /**
     * Both go to BranchAction as well and are kept here for subclasses.
     */
    protected FileAction(@NotNull SettingsStore settings, @NotNull CacheStore cache) {
        super(settings, cache);
        this.settings = settings;
        this.cache = cache;
    }

    /** Whether the action may go on with the selection: a commit must be selected, else the person is told so. */
    public static boolean canProceed(@NotNull CommitSelection selection, @NotNull String title, @NotNull DialogResultHandler dialogs) {
        // With no commit selected, the message goes through the handler and false comes back, so
        // the caller must stop.
        if (selection.commit == null) {
            ErrorReporter.showMessage("sgSelectCommit", title, "Select a commit.", null, false, dialogs);
            return false;
        }
        return true;
    }
}
