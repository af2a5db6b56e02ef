package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is selected in the refs view: HEAD, local and remote branches, stashes and other refs. */
public final class SelectionState {

    /**
     * EMPTY has no head, no lists and no flags, so isEmpty is true and isSelectable is false.
     */
    public static final SelectionState EMPTY = new SelectionState(null, List.of(), List.of(), List.of(), List.of(), false, false, false);

    @Nullable
    private final RefEntry head;
    @NotNull
    private final List<?> locals;
    @NotNull
    private final List<?> remotes;
    @NotNull
    private final List<?> stashes;
    @NotNull
    private final List<?> others;
    private final boolean tagsSelected;
    private final boolean worktreesSelected;
    private final boolean focused;
    @Nullable
    private final SelectedRef selectedRef;
    private final boolean busy;
    private final boolean readOnly;

    public SelectionState(@Nullable RefEntry head, @NotNull List<?> locals, @NotNull List<?> remotes, @NotNull List<?> stashes, @NotNull List<?> others,
                          boolean tagsSelected, boolean worktreesSelected, boolean focused) {
        // No selected ref, not busy, and the repository may be changed.
        this(head, locals, remotes, stashes, others, tagsSelected, worktreesSelected, focused, null, false, false);
    }

    /**
     * @param selectedRef the one branch or tag selected, if so
     * @param busy        whether a command runs on the repository
     * @param readOnly    whether the repository may not be changed
     */
    public SelectionState(@Nullable RefEntry head, @NotNull List<?> locals, @NotNull List<?> remotes, @NotNull List<?> stashes, @NotNull List<?> others,
                          boolean tagsSelected, boolean worktreesSelected, boolean focused, @Nullable SelectedRef selectedRef, boolean busy,
                          boolean readOnly) {
        this.selectedRef = selectedRef;
        this.busy = busy;
        this.readOnly = readOnly;
        this.head = head;
        // The copies keep the state fixed whatever the caller does with its lists. List.copyOf
        // throws on null elements.
        this.locals = List.copyOf(locals);
        this.remotes = List.copyOf(remotes);
        this.stashes = List.copyOf(stashes);
        this.others = List.copyOf(others);
        this.tagsSelected = tagsSelected;
        this.worktreesSelected = worktreesSelected;
        this.focused = focused;
    }

    /** Whether nothing is selected. */
    public boolean isEmpty() {
        // Neither focus nor the selected ref counts here. isSelectable adds the ref.
        return head == null && locals.isEmpty() && remotes.isEmpty() && stashes.isEmpty() && others.isEmpty() && !tagsSelected && !worktreesSelected;
    }

    /** Whether the view had the focus. */
    public boolean isFocused() {
        return focused;
    }

    /** Whether there is something selected to act on. */
    public boolean isSelectable() {
        // A selected ref alone makes the state selectable, even when all lists are empty.
        return !isEmpty() || selectedRef != null;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Nullable
    public SelectedRef getSelectedRef() {
        return selectedRef;
    }
}
