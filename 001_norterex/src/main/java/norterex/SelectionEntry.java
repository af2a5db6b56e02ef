package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A selected entry of the changes view handed to the panels that show it. */
public interface SelectionEntry {

    /** Nothing selected, nothing changed. */
    SelectionEntry EMPTY = () -> false;

    /**
     * This is the only abstract method, so a lambda such as EMPTY can implement the interface.
     */
    boolean isAmending();

    /**
     * The changed files of the working tree and those selected of them, as the commit panel takes them: the staged
     * changes if there are any, else the selected files, else all changed files.
     */
    @NotNull
    static SelectionEntry of(@NotNull List<FileEntry> entries, @NotNull List<FileEntry> selected) {
        return new SelectionEntry() {
            @Override
            public boolean isAmending() {
                return false;
            }

            @NotNull
            @Override
            public Set<FileEntry> getSelectedChanges() {
                // The set keeps the entries' order. An untracked file never counts as staged,
                // whatever its index status.
                final Set<FileEntry> staged = new LinkedHashSet<>();
                for (FileEntry entry : entries) {
                    if (!entry.getState().isUntracked() && FileStatus.isModified(entry.getState().getIndexStatus())) {
                        staged.add(entry);
                    }
                }
                return staged;
            }

            @NotNull
            @Override
            public Set<FileEntry> getOtherFiles() {
                // A new set on each call, so callers may change it without touching the entries.
                return new LinkedHashSet<>(entries);
            }

            @Nullable
            @Override
            public Object getSingleSelection() {
                return selected.size() == 1 ? selected.getFirst() : null;
            }

            @NotNull
            @Override
            public Collection<FileEntry> getAllItems() {
                // The caller's list itself, not a copy.
                return entries;
            }

            @Override
            public boolean isConflicted() {
                // False when nothing is selected.
                return selected.stream().anyMatch(entry -> entry.getState().isConflicting());
            }

            @NotNull
            @Override
            public Collection<FileEntry> filter(@NotNull ChangeFilter filter, @NotNull ChangeKind kind) {
                return selected.stream().filter(entry -> {
                    final FileState state = entry.getState();
                    // An untracked file counts as added in the working tree.
                    final FileStatus workTree = state.isUntracked() ? FileStatus.added : state.getWorkTreeStatus();
                    // For kinds other than INDEX the index side passes as unchanged, so only the
                    // work tree decides.
                    return filter.accept(entry.getStatus(), kind == ChangeKind.INDEX ? state.getIndexStatus() : FileStatus.unchanged, workTree);
                }).toList();
            }
        };
    }

    /** The staged changes. */
    @NotNull
    default Set<FileEntry> getSelectedChanges() {
        // The defaults are immutable and empty, so callers must not add to them.
        return Set.of();
    }

    /** All changed files shown. */
    @NotNull
    default Set<FileEntry> getOtherFiles() {
        return Set.of();
    }

    /** The one selected file; null if none or several are selected. */
    @Nullable
    default Object getSingleSelection() {
        return null;
    }

    @NotNull
    default Collection<FileEntry> getAllItems() {
        return List.of();
    }

    /** Whether a selected file has unresolved conflicts. */
    default boolean isConflicted() {
        return false;
    }

    /** The selected files that the filter takes, by their working tree ({@link ChangeKind#WORKING}) or all ({@link ChangeKind#INDEX}) changes. */
    @NotNull
    default Collection<FileEntry> filter(@NotNull ChangeFilter filter, @NotNull ChangeKind kind) {
        return List.of();
    }

    /** The node selected (e.g. a commit's {@link RevisionEntry}); null if none is. */
    default Object getNode() {
        // Neither of() nor EMPTY overrides this, so both give null.
        return null;
    }
}
