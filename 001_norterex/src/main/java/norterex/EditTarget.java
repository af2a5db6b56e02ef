package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commits selected in a log, to edit one of them. */
public final class EditTarget {

    @NotNull
    private final CommentCharProvider repository;
    @NotNull
    private final List<ObjectId> selection;

    public EditTarget(@NotNull CommentCharProvider repository, @NotNull List<ObjectId> selection) {
        this.repository = repository;
        // Copied, so later changes to the caller's list do not change the selection; List.copyOf
        // also rejects null elements.
        this.selection = List.copyOf(selection);
    }

    /** The one selected commit; null if none or several are selected. */
    @Nullable
    public EditRequest getCommit() {
        // Each call makes a new request.
        return selection.size() == 1 ? new EditRequest(repository, selection.getFirst()) : null;
    }

    @NotNull
    public List<ObjectId> getSelection() {
        return selection;
    }

    /** HEAD's commit; null for an unborn branch. */
    @Nullable
    public EditRequest getHeadCommit() {
        // HEAD is read on each call, not kept from construction.
        final ObjectId head = repository.getHead();
        return head != null ? new EditRequest(repository, head) : null;
    }
}
