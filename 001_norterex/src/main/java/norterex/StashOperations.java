/*
 * Gathers the static entry points for stash work: dropping, renaming, applying and saving stashes.
 * Each method either opens a dialog whose runner queues the real task on the TaskQueue, or queues
 * the task directly when no preference store is given. stashSelection adds a background check for
 * staged files outside the selection and, when it finds one, puts a confirmation in front of the
 * selection dialog.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StashOperations
{
    /**
     * Reduces each StashEntry to its ref so the drop confirmation and StashDropTask work on refs
     * only.
     */
    public static void dropStashList(List list, ReviewRef ref, TaskQueue queue,
                                     DialogResultHandler uiContext)
    {
        List items = new ArrayList();

        for(StashEntry entry : (List<StashEntry>) list)
        {
            items.add(entry.getRef());
        }

        confirmDropStashes(items, ref, queue, uiContext);
    }

    public static void renameStash(@NotNull ObjectId stashCommit, @NotNull ReviewRef handle,
                                   @NotNull String stashMessage, @NotNull PreferenceStore selectionFilter,
                                   @NotNull TaskQueue queue, @NotNull DialogResultHandler uiContext)
    {
        StashRenameDialog dialog = new StashRenameDialog(stashMessage, selectionFilter, uiContext);
        dialog.open(new StashRenameRunner(dialog, queue, handle, stashCommit));
    }

    /**
     * Requires a non-empty list; the count is also passed to the message and button texts of the
     * confirmation.
     */
    public static void confirmDropStashes(List items, ReviewRef ref, TaskQueue queue,
                                          DialogResultHandler uiContext)
    {
        // make sure there is at least one stash to drop
        int count = items.size();
        Check.isTrue(count > 0);

        new ConfirmationDialog("sgStashesDropConfirm", StashMessages.getDropTitle(),
                StashMessages.getDropMessage(count), StashMessages.getDropDetails(),
                StashMessages.getDropButton(count), true, uiContext).open(new StashDropRunner(queue, ref, items));
    }

    public static void applyStash(ObjectId id, ReviewRef ref, boolean stashStagedChanges,
                                  DropOption dropOption, TaskQueue queue, DialogResultHandler uiContext)
    {
        ApplyStashDialog dialog = new ApplyStashDialog(stashStagedChanges, dropOption, uiContext);
        dialog.open(new StashApplyRunner(dialog, queue, ref, id, uiContext));
    }

    /**
     * Without a preference store no dialog opens: the stash is saved at once with no message, and
     * both the untracked and ignored flags are false.
     */
    public static void stashAll(@NotNull ReviewRef ref, @NotNull GlobalStashSettings config,
                                @Nullable PreferenceStore selectionFilter, @NotNull TaskQueue queue,
                                @NotNull DialogResultHandler uiContext)
    {
        if(selectionFilter == null)
        {
            saveAllStash(null, false, false, ref, config, queue);
            return;
        }

        StashDialogBase dialog = new StashDialogBase("Stash All", selectionFilter, uiContext);
        dialog.open(new StashAllRunner(dialog, ref, config, queue));
    }

    /**
     * Like stashAll, a null preference store saves the selection directly; otherwise the dialog
     * opens only after the staged-file check below.
     */
    public static void stashSelection(@NotNull Collection selection, @Nullable PreferenceStore selectionFilter,
                                      @NotNull TaskQueue queue)
    {
        if(selectionFilter == null)
        {
            saveSelectionStash(null, false, false, selection, queue);
            return;
        }

        // selectedFiles collects every selected id across repositories for the dialog, while map
        // groups the same ids per ReviewRef so that each repository's staged paths are compared
        // only against its own selection.
        Set selectedFiles = new HashSet(selection.size());
        Map map = new HashMap();

        for(StashEntryRef ref : (Collection<StashEntryRef>) selection)
        {
            UrlBuilder id = ref.getId();
            selectedFiles.add(id);

            ((Set) map.computeIfAbsent(ref.getReviewRef(), (handle) ->
                    new HashSet())).add(id);
        }

        queue.submit((environment, mode, cancelToken, progress) ->
        {
            // check if any non-selected file is in the staging area
            AtomicBoolean flag = new AtomicBoolean(true);

            // flag starts true and turns false once any staged path is missing from that
            // repository's set; the inner loop still finishes the current repository before the
            // break.
            for(ReviewRef ref : (Set<ReviewRef>) map.keySet())
            {
                Set repoSet = (Set)map.get(ref);

                // Try-with-resources closes the client environment after each repository's check.
                try(TrailerContext trailerContext = environment.createClientEnvironment(ref))
                {
                    for(Object staged : trailerContext.getStatusChecker().getModifiedPaths(true, SubmoduleIgnoreMode.ALL))
                                {
                                if(!repoSet.contains(staged))
                                {
                                    BackgroundQuery.LOGGER.debug("Staged files which isn't contained in the selection of files to stash: " +
                                            staged);

                                    flag.set(false);
                                }
                            }
                }

                if(!flag.get())
                    break;
            }

            // The returned callback receives a dialog handler and acts on the flag computed by the
            // background check.
            return (handler) ->
            {
                Runnable runnable = () -> {
                    StashSelectionDialog dialog = new StashSelectionDialog(
                            selectedFiles, selectionFilter, handler);
                    dialog.open(new StashSelectionRunner(dialog, selection, queue));
                };

                if(flag.get())
                {
                    runnable.run();
                }
                else
                {
                    // RunnableTask defers opening the selection dialog until the user accepts this
                    // warning.
                    new ConfirmationDialog("sgStashSelectionStagedFiles", "Stash Selection",
                            "Staged files will be included in the stash.",
                            "Your working tree contains staged files that you didn't select to stash. " +
                            "However, Git will still include these files in the stash. This is due to technical reasons.",
                            "Stash", true, handler).open(new RunnableTask(runnable));
                }
            };
        });
    }

    /**
     * Queues the save without a dialog; stashSelection calls it with a null message and both flags
     * false.
     */
    private static void saveSelectionStash(@Nullable String message, boolean stageAll, boolean packHeapToDisk,
                                 @NotNull Collection files, @NotNull TaskQueue queue)
    {
        queue.enqueue(new StashSaveSelectionTask(files, stageAll,
                packHeapToDisk, message), new OperationInfo("Save Stash"));
    }

    /**
     * Queues a StashAllTask that also takes the stash options from the global settings.
     */
    private static void saveAllStash(@Nullable String message, boolean includeUntracked, boolean includeIgnored,
                                 @NotNull ReviewRef ref, @NotNull GlobalStashSettings config, @NotNull TaskQueue queue)
    {
        queue.enqueue(new StashAllTask(ref, includeUntracked,
                config.getStashOptions(), includeIgnored, message), new OperationInfo("Save Stash"));
    }
}
