package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Takes over the pushes that need more than a push, e.g. resolving the Jira issues that the pushed commits name. */
abstract class AbstractPushHandler {

    @NotNull
    protected final SettingsStore context;
    @NotNull
    protected final CacheStore store;

    protected AbstractPushHandler(@NotNull SettingsStore context, @NotNull CacheStore store) {
        this.context = context;
        this.store = store;
    }

    /** Whether this handler runs the push. */
    public abstract boolean shouldHandlePush(@NotNull PushRequest request);

    public abstract void executePush(@NotNull PushRequest request);

    /** Whether the push takes issues along: selected items, or a branch with an upstream. */
    public abstract boolean hasAttachedIssues(@NotNull PushRequest request);

    /** Asks whether to push the repositories' checked out branches; true if confirmed. */
    static boolean confirmPush(@NotNull Set repositories, @NotNull String title, @NotNull DialogResultHandler handler) {
        // The set's size is the only thing used from it; e.g. three repositories give "Push the
        // checked out branch of 3 repositories?".
        return ErrorReporter.confirm(DialogIcon.QUESTION, "sgPushConfirm", title, "Push the checked out branch of " + repositories.size() + " repositories?",
                                     null, title, true, handler);
    }
}
