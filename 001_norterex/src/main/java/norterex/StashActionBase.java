package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action on the window's repository, its changes or its stashes (e.g. of the Stash menu), enabled and performed for the
 * window's {@link ActionContext}; it checks the repository's state before it changes anything.
 */
public abstract class StashActionBase extends RepositoryAction {

    @NotNull
    protected final SettingsStore settingsStore;
    @NotNull
    protected final CacheStore cacheStore;

    protected StashActionBase(@NotNull SettingsStore settingsStore, @NotNull CacheStore cacheStore) {
        super(settingsStore, cacheStore);
        this.settingsStore = settingsStore;
        this.cacheStore = cacheStore;
    }

    public abstract boolean isEnabled(@NotNull ActionContext actionContext);

    public abstract void execute(@NotNull ActionContext actionContext);

    /** Whether a context menu of the selection offers the action; the menu bar shows it always. */
    public boolean isVisible(@NotNull ActionContext actionContext) {
        // By default, every selection's context menu offers the action.
        return true;
    }

    /** The action's rank among those for the selection; negative if it doesn't suit it. */
    public int getPriority(@NotNull ActionContext actionContext) {
        // By default the action suits every selection.
        return 0;
    }

    /**
     * Final, so the framework always reaches isEnabled and execute; subclasses override those
     * instead.
     */
    @Override
    public final boolean isEnabledFor(@NotNull ActionContext context) {
        return isEnabled(context);
    }

    @Override
    public final void performAction(@NotNull ActionContext context) {
        execute(context);
    }

    /** Whether the repository has a commit to work on and is in the middle of nothing. */
    protected static boolean isApplicable(@NotNull CommentCharProvider repo) {
        // A null HEAD makes the action inapplicable even when the state is clean.
        return repo.getHead() != null && repo.state().isClean();
    }

    /** Whether the repository is in the middle of nothing (e.g. a merge or rebase); if it is, tells so. */
    protected static boolean confirm(@NotNull CommentCharProvider repo, @NotNull String title, @NotNull DialogResultHandler dialogs) {
        // A clean state passes silently. Otherwise the user is shown why, and false tells the
        // caller to stop.
        if (repo.state().isClean()) {
            return true;
        }
        ErrorReporter.showMessage("sgRepositoryStateNotClean", title, "The repository is in the middle of a merge or rebase.",
                                  "Please finish or abort it first.", false, dialogs);
        return false;
    }
}
