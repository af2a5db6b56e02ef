package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit graph of a repository's log. */
public interface CommitGraph {

    @NotNull
    ReviewRef getReviewRef();
}
