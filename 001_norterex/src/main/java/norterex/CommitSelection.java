package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit selected in a log view, and the items (e.g. files) selected of it; where the commit tells, of its repository. */
public final class CommitSelection implements ReviewRef {

    /** The selected commit's id; null if no commit is selected. */
    @Nullable
    public final ObjectId commit;
    @NotNull
    public final List items;
    @Nullable
    private final CommitEntry selectedCommit;

    public CommitSelection(@Nullable CommitEntry selectedCommit, @NotNull List items) {
        this.selectedCommit = selectedCommit;
        // commit is null exactly when selectedCommit is null.
        this.commit = selectedCommit != null ? selectedCommit.getCommitId() : null;
        // Copied, so later changes to the caller's list do not show here. The copy is unmodifiable
        // and rejects null elements.
        this.items = List.copyOf(items);
    }

    @Nullable
    public CommitEntry getSelectedCommit() {
        return selectedCommit;
    }

    /** The root of the selected commit's repository. */
    @NotNull
    @Override
    public Path getPath() {
        // The repository is known only through a selected commit. Without one, null goes to
        // Check.notNull.
        return Check.notNull(selectedCommit != null ? selectedCommit.getRepository() : null, "repository").getPath();
    }

    /** The selected commit's message; null if no commit is selected. */
    @Nullable
    public CommitMessage getCommitMessage() {
        return selectedCommit != null ? selectedCommit.getCommitMessage() : null;
    }
}
