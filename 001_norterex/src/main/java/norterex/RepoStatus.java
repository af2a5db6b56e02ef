package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The files selected in a window's changes, of its repository, and whether a command runs on it now. */
public final class RepoStatus {

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final FileSelection selection;
    /**
     * Fixed at construction, so it does not follow later changes.
     */
    private final boolean busy;

    public RepoStatus(@NotNull ReviewRef repository, @NotNull FileSelection selection, boolean busy) {
        this.repository = repository;
        this.selection = selection;
        this.busy = busy;
    }

    /** Whether no changed file is selected, only the repository (its HEAD). */
    public boolean isHead() {
        return selection.getEntries().isEmpty();
    }

    public boolean isBusy() {
        return busy;
    }

    /** Whether a selected file has one of the changes. */
    public boolean isOneOf(@NotNull Set<StateSets> kinds) {
        // False for an empty selection.
        return selection.getEntries().stream().anyMatch(entry -> StateSets.contains(kinds, entry.getState()));
    }

    /** Whether a selected file has one of the changes in the index. */
    public boolean hasModified(@NotNull Set<ModifiedStateSets> kinds) {
        return selection.getEntries().stream().anyMatch(entry -> ModifiedStateSets.contains(kinds, entry.getState()));
    }

    /** The selected files that the filter takes. */
    @NotNull
    public List<StashEntryRef> getRefs(@NotNull DefaultStashFilter filter) {
        // Selection order is kept. Each accepted entry becomes a stash ref of this repository at
        // the entry's path, and the list returned is unmodifiable.
        return selection.getEntries().stream().filter(filter::accepts).map(entry -> new StashEntryRef(repository, entry.getPath())).toList();
    }
}
