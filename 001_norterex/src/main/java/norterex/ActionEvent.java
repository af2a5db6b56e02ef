package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What an action of a window is asked about or run on: the repository shown and the selection in the window. */
public final class ActionEvent {

    @NotNull
    private final CommentCharProvider repo;
    @NotNull
    private final SelectionState state;
    @NotNull
    private final Selection selection;

    public ActionEvent(@NotNull CommentCharProvider repo, @NotNull SelectionState state) {
        // Without a given selection the event carries an empty one, so getSelection never returns
        // null.
        this(repo, state, new Selection(List.of()));
    }

    /** @param selection the commits selected in the window's log */
    public ActionEvent(@NotNull CommentCharProvider repo, @NotNull SelectionState state, @NotNull Selection selection) {
        this.repo = repo;
        this.state = state;
        this.selection = selection;
    }

    @NotNull
    public Selection getSelection() {
        return selection;
    }

    @NotNull
    public CommentCharProvider getRepo() {
        return repo;
    }

    @NotNull
    public SelectionState getState() {
        return state;
    }
}
