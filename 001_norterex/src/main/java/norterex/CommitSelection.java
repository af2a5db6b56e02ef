package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit selected in a log view of a repository, and the items (e.g. files) selected of it. */
public final class CommitSelection implements ReviewRef {

    /** The selected commit's id; null if no commit is selected. */
    @Nullable
    public final ObjectId commit;
    @NotNull
    public final List items;
    @NotNull
    private final ReviewRef repository;
    @Nullable
    private final CommitEntry selectedCommit;

    public CommitSelection(@NotNull ReviewRef repository, @Nullable CommitEntry selectedCommit, @NotNull List items) {
        this.repository = repository;
        this.selectedCommit = selectedCommit;
        this.commit = selectedCommit != null ? selectedCommit.getCommitId() : null;
        this.items = List.copyOf(items);
    }

    @Nullable
    public CommitEntry getSelectedCommit() {
        return selectedCommit;
    }

    /** The repository's root. */
    @NotNull
    @Override
    public Path getPath() {
        return repository.getPath();
    }
}
