package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A log of a repository as its actions see it: the selected commit and the refs at it. */
public interface LogView extends ViewContext {

    /** The selected commit; null unless exactly one is selected. */
    @Nullable
    CommitSelection getSelectedCommit();

    /** The branches at the selected commit (the local one first), or the commit itself. */
    @NotNull
    RefSelection getRefSelection(boolean localFirst);

    /** The repository as read last; null before. */
    @Nullable
    CommentCharProvider getCommentCharProvider();
}
