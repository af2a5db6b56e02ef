/*
 * Offers the stash-changes command. isEnabled allows it only when a commit is available, the
 * status is not a head, no merge is running and something is stashable. execute rejects
 * conflicting files, then submits background work whose UI step asks for confirmation, collects
 * the stashable refs with a shared filter and hands them to StashOperations.stashSelection
 * together with the preference store, if any.
 */
package norterex;

import java.util.Collection;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StashChangesAction extends StashActionBase
{
    public static final Set stashableStates;
    public static final Set modifiedStates;
    private static final DefaultStashFilter stashFilter;

    /**
     * The state sets are built once per class and shared by isEnabled and the stash filter.
     */
    static
    {
        stashableStates = StateSets.of(StateSets.ADDED, StateSets.REMOVED, StateSets.MISSING,
                StateSets.MODIFIED);

        modifiedStates = ModifiedStateSets.of(ModifiedStateSets.REMOVED, ModifiedStateSets.RENAMED,
                ModifiedStateSets.MODIFIED, ModifiedStateSets.ADDED, ModifiedStateSets.COPIED);

        stashFilter = new DefaultStashFilter(stashableStates, modifiedStates, null, false);
    }

    private final PreferenceStore selectionFilter;

    public static @NotNull StashChangesAction create(SettingsStore settingsStore, CacheStore cacheStore)
    {
        return new StashChangesAction(settingsStore, cacheStore, null);
    }

    public StashChangesAction(SettingsStore settingsStore, CacheStore cacheStore)
    {
        this(settingsStore, cacheStore, cacheStore.getPreferences());
    }

    /**
     * A null selectionFilter, as passed by create, makes StashOperations.stashSelection save the
     * stash at once without showing a dialog.
     */
    private StashChangesAction(SettingsStore settingsStore, CacheStore cacheStore, @Nullable PreferenceStore selectionFilter)
    {
        super(settingsStore, cacheStore);

        this.selectionFilter = selectionFilter;
    }

    @Override
    public boolean isEnabled(@NotNull ActionContext actionContext)
    {
        if(actionContext.getCommit() == null)
            return false;

        RepoStatus status = actionContext.getStatus();
        if(status.isHead())
            return false;

        if(actionContext.isMerging())
            return false;

        // Either a modified state in the status or one of the stashable states is enough to enable
        // the action.
        return status.hasModified(modifiedStates) || status.isOneOf(stashableStates);
    }

    @Override
    public void execute(@NotNull ActionContext actionContext)
    {
        CommentCharProvider commit = Check.notNull(actionContext.getCommit());
        RepoStatus workingTreeSnapshot = actionContext.getStatus();

        // Conflicts are checked before any background work is submitted, so the warning appears
        // without queuing a task.
        if(workingTreeSnapshot.isOneOf(Set.of(StateSets.CONFLICTING)))
        {
            ErrorReporter.showMessage("sgStashSelectionWarnConflicts", "Stash Selection",
                    "Conflicting files can't be stashed.", "Please resolve the conflicts before stashing away changes.",
                    false, settingsStore.getDialogHandler());
            return;
        }

        settingsStore.getTaskQueue().submit((environment, mode, cancelToken, progress) ->
        {
            return (uiContext) -> {
                if(!confirm(commit, StashMessages.getStashSelectionTitle(), uiContext))
                    return;

                // Refs are gathered after confirmation from the snapshot taken when execute ran;
                // an empty result ends silently.
                Collection items = workingTreeSnapshot.getRefs(stashFilter);
                if(items.isEmpty())
                    return;

                StashOperations.stashSelection(items, selectionFilter, settingsStore.getTaskQueue());
            };
        });
    }
}
