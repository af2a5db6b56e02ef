package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The repository the commit panel commits to, as the model read it, with its refs. */
public final class SelectionEvent {

    @NotNull
    private final CommentCharProvider commit;
    /**
     * Null where no ref snapshot goes with the commit.
     */
    @Nullable
    private final RefSnapshot refs;

    /**
     * The commit side is required, but the refs may be absent.
     */
    public SelectionEvent(@NotNull CommentCharProvider commit, @Nullable RefSnapshot refs) {
        this.commit = commit;
        this.refs = refs;
    }

    @NotNull
    public CommentCharProvider getCommit() {
        return commit;
    }

    @Nullable
    public RefSnapshot getRefs() {
        return refs;
    }
}
