package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit selected in a log view, and the items (e.g. files) selected of it. */
public final class CommitSelection {

    /** The selected commit's id; null if no commit is selected. */
    @Nullable
    public final ObjectId commit;
    @NotNull
    public final List items;
    @Nullable
    private final CommitEntry selectedCommit;

    public CommitSelection(@Nullable CommitEntry selectedCommit, @NotNull List items) {
        this.selectedCommit = selectedCommit;
        this.commit = selectedCommit != null ? selectedCommit.getCommitId() : null;
        this.items = List.copyOf(items);
    }

    @Nullable
    public CommitEntry getSelectedCommit() {
        return selectedCommit;
    }

    /** The selected commit's message; null if no commit is selected. */
    @Nullable
    public CommitMessage getCommitMessage() {
        return selectedCommit != null ? selectedCommit.getCommitMessage() : null;
    }
}
