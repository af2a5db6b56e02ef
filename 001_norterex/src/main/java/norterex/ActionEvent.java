package norterex;

import org.jetbrains.annotations.NotNull;

/** What an action of a window is asked about or run on: the repository shown and the selection in the window. */
public final class ActionEvent {

    @NotNull
    private final CommentCharProvider repo;
    @NotNull
    private final SelectionState state;

    public ActionEvent(@NotNull CommentCharProvider repo, @NotNull SelectionState state) {
        this.repo = repo;
        this.state = state;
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
