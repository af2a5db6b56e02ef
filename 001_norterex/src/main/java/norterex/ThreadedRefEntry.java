package norterex;

import org.jetbrains.annotations.NotNull;

/** A comment of a pull request on a line of a file; replies have their parent comment. */
interface ThreadedRefEntry extends RepoEntry {

    @NotNull
    CommentThread getReview();

    @NotNull
    String getSortKey();
}
