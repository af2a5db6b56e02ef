package norterex;

import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The message of a commit that a rebase stopped at to edit it ("Modify commits"): once per stop, it is offered for
 * amending and the commit is selected in the history.
 */
final class DraftMessageArea {

    @NotNull
    private final Consumer<HistoryTarget> historySelector;
    @NotNull
    private final BiConsumer<String, Boolean> messageApplier;
    @Nullable
    private ObjectId offered;

    DraftMessageArea(@NotNull Composite parent, @NotNull Consumer<HistoryTarget> historySelector, @NotNull BiConsumer<String, Boolean> messageApplier) {
        this.historySelector = historySelector;
        this.messageApplier = messageApplier;
    }

    public void setCommit(@Nullable SelectionEvent event) {
        final RebaseState rebase = event != null ? event.getCommit().getRebaseState() : null;
        final BlameLine edited = rebase != null && rebase.isLastEdit() ? rebase.getOrigCommitInfo() : null;
        // offered keeps the last commit offered, so repeated events for the same stop do not
        // overwrite an edited message.
        if (edited == null || Objects.equals(edited.getId(), offered)) {
            return;
        }
        offered = edited.getId();
        messageApplier.accept(edited.getMessage(), true);
        // The commit is selected in the history only after its message has been applied.
        historySelector.accept(new HistoryTarget(edited.getId()));
    }

    /** The height the area takes beside the message; it shows nothing of its own. */
    public int getExtraHeight() {
        return 0;
    }

    /** The height the message and buttons take of the panel's. */
    public int computeHeight(int height, int available) {
        // The given height is returned unchanged, since the area adds nothing.
        return height;
    }
}
