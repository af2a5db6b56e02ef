package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a commit would take now: the staged changes, the changed files of the working tree, and the one selected file. */
public final class SelectionSnapshot {

    @NotNull
    private final List<FileEntry> staged;
    @NotNull
    private final List<FileEntry> changed;
    @Nullable
    private final String pathSpec;

    public SelectionSnapshot(@NotNull Collection<FileEntry> staged, @NotNull Collection<FileEntry> changed, @Nullable String pathSpec) {
        // Copies keep the description fixed whatever the caller does later. List.copyOf rejects
        // null elements.
        this.staged = List.copyOf(staged);
        this.changed = List.copyOf(changed);
        this.pathSpec = pathSpec;
    }

    /** A line that tells what a commit would take. */
    @NotNull
    public String describe() {
        // Staged files come before the selected path, and the path comes before the changed files.
        if (!staged.isEmpty()) {
            return staged.size() == 1 ? "Commits 1 staged file" : "Commits " + staged.size() + " staged files";
        }
        if (pathSpec != null) {
            return "Commits " + pathSpec;
        }
        // E.g. no staged files, no path and 3 changed files give "Commits 3 changed files".
        return changed.isEmpty() ? "Nothing to commit" : changed.size() == 1 ? "Commits 1 changed file" : "Commits " + changed.size() + " changed files";
    }
}
