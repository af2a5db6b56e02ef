/*
 * File action that repairs a file name whose case differs between the index and the working tree.
 * canFix decides both visibility and enabled state. fixCase scans the selected entries and refuses
 * duplicates and directory case changes with a message. Otherwise it opens FixCaseChangeDialog,
 * wired to a FixCaseChangeJob, and disables the rename option when any file is modified.
 * fixableStates is shared with FixCaseChangeJob, which uses it to filter the paths it works on.
 */
package norterex;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class FixCaseChangeAction extends FileAction {
    /**
     * The UNMODIFIED states plus MISSING and UNTRACKED, built in the static initializer.
     */
    static final Set fixableStates;

    /**
     * True only when every selected file is in a fixable state, every entry has a case-change
     * state other than none, and there is at least one entry.
     */
    public static boolean canFix(FileSelection selection) {
        if (!selection.allInStates(fixableStates)) {
            return false;
        } else {
            Collection indexEntries = selection.getEntries();

            for (FileEntry entry : (Collection<FileEntry>) indexEntries) {
                if (entry.getCaseChangeState() == CaseChangeState.none) {
                    return false;
                }
            }

            // An empty selection passes the loop, so this size check makes it return false.
            return indexEntries.size() >= 1;
        }
    }

    public static void fixCase(FileSelection selection, OperationRunner operationManager, PreferenceStore preferences, DialogResultHandler monitor) {
        Collection indexEntries = selection.getEntries();
        boolean hasDuplicates = false;
        boolean hasDirectoryRenames = false;
        boolean hasLocalChanges = false;

        for (FileEntry entry : (Collection<FileEntry>) indexEntries) {
            // Any entry outside the UNMODIFIED states counts as a local change.
            hasLocalChanges |= !FileState.UNMODIFIED.contains(entry.getState());
            hasDuplicates |= entry.getCaseChangeState() == CaseChangeState.duplicate;
            // A differing parent marks a directory case change, e.g. index a/B.txt against working
            // tree A/b.txt; Objects.equals also covers null parents.
            hasDirectoryRenames |= !Objects.equals(entry.getIndexPath().getParent(), entry.getWorkingTreePath().getParent());
        }

        // Duplicates are checked first, so a selection with both problems shows only the duplicate
        // message.
        if (hasDuplicates) {
            ErrorReporter.showMessage(
                    "sgFixCaseChangeDuplicates",
                    FixCaseChangeText.title(),
                    "The case-change for a duplicate file can't be fixed.",
                    "At least one file you are attempting to repair appears twice in the Index, only differing in case.\n\nIt is not feasible to automatically resolve this issue; the repository maintainer must determine if the duplicated files are intentional. If so, this repository may not be compatible for use on Windows.",
                    false,
                    monitor
            );

        } else if (hasDirectoryRenames) {
            ErrorReporter.showMessage(
                    "sgFixCaseChangeProblematicParents",
                    FixCaseChangeText.title(),
                    "The case-change for a directory can't be fixed.",
                    "At least one file you are attempting to repair has a case-change in its directory path.\n\nAutomatically resolving this issue is not possible; the best option is to obtain a new clone.",
                    false,
                    monitor
            );

        } else {
            // A null message leaves the rename option enabled; a non-null one disables it and
            // becomes its hint.
            String message = null;
            if (hasLocalChanges) {
                message = "At least one of the files in the working tree is modified.\n\nFor technical reasons, this option is available only if there are no local modifications.\nIf you want to rename the file in the repository, commit your local changes first.";
            }

            FixCaseChangeDialog dialog = new FixCaseChangeDialog(message, preferences, monitor);
            // The job reads the dialog's choice when the dialog is confirmed.
            dialog.open(new FixCaseChangeJob(dialog, selection, operationManager));
        }
    }

    public FixCaseChangeAction(SettingsStore settings, CacheStore cache) {
        super(settings, cache);
    }

    @Override
    public boolean isEnabled(@NotNull ActionContext currentSelection) {
        return canFix(currentSelection.getFileSelection());
    }

    @Override
    public void perform(@NotNull ActionContext currentSelection) {
        OperationRunner operationManager = this.settings.getOperationRunner();
        fixCase(currentSelection.getFileSelection(), operationManager, this.cache.getPreferences(), this.settings.getDialogHandler());
    }

    @Override
    public boolean isVisible(@NotNull ActionContext currentSelection) {
        return canFix(currentSelection.getFileSelection());
    }

    static {
        fixableStates = FileState.union(FileState.UNMODIFIED, Set.of(FileState.MISSING, FileState.UNTRACKED));
    }
}
