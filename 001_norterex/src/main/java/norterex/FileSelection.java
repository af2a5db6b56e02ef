package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The files selected in a window's changes. */
public final class FileSelection {

    @NotNull
    private final List<FileEntry> entries;

    public FileSelection(@NotNull List<FileEntry> entries) {
        this.entries = List.copyOf(entries);
    }

    /**
     * The selected of the changed files, each with its case change: an untracked file and a missing one whose paths differ only in case
     * (the working tree renamed the index's file), or two index files that do.
     */
    @NotNull
    public static FileSelection of(@NotNull Collection<FileEntry> changes, @NotNull Set<String> selectedPaths) {
        // All changes, selected or not, are grouped by lower-cased path; Locale.ROOT keeps this
        // independent of the default locale.
        final Map<String, List<FileEntry>> byCaseless = new HashMap<>();
        for (FileEntry change : changes) {
            byCaseless.computeIfAbsent(change.getPathSpec().toLowerCase(Locale.ROOT), key -> new ArrayList<>()).add(change);
        }
        final List<FileEntry> selected = new ArrayList<>();
        for (FileEntry change : changes) {
            if (!selectedPaths.contains(change.getPathSpec())) {
                continue;
            }
            FileEntry entry = change;
            // The group always contains the change itself, so the lookup never yields null.
            for (FileEntry other : byCaseless.get(change.getPathSpec().toLowerCase(Locale.ROOT))) {
                if (other == change) {
                    continue;
                }
                // When both are tracked, two index entries differ in case: the entry is marked
                // duplicate and keeps its own path. Otherwise the untracked file's path is the
                // working tree's new name.
                final boolean tracked = !change.getState().isUntracked() && !other.getState().isUntracked();
                final FileEntry inWorkTree = change.getState().isUntracked() ? change : other;
                final FileEntry inIndex = inWorkTree == change ? other : change;
                // With several case twins, only the last one met decides the entry.
                entry = new FileEntry(tracked ? change.getPath() : inWorkTree.getPath(), change.getState(),
                                      tracked ? CaseChangeState.duplicate : CaseChangeState.changed, inIndex.getWorkingTreePath());
            }
            selected.add(entry);
        }
        return new FileSelection(selected);
    }

    @NotNull
    public Collection<FileEntry> getEntries() {
        return entries;
    }

    /** The working tree paths of the files. */
    @NotNull
    public List<RepoPath> getPaths() {
        // Entries sharing a working tree path give it once.
        return entries.stream().map(FileEntry::getWorkingTreePath).distinct().toList();
    }

    public boolean allInStates(@NotNull Set<FileState> states) {
        return entries.stream().allMatch(entry -> states.contains(entry.getState()));
    }
}
