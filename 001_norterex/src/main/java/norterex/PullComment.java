package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment on a GitHub pull request, shown at the pull request's head commit. */
public final class PullComment extends ApiComment {

    PullComment(long id, @NotNull String nodeId, @NotNull String text, @NotNull AuthorInfo author, @NotNull RepositoryId repositoryId,
                @NotNull ObjectId head, @Nullable String url) {
        // Adds nothing to ApiComment; the type alone tells pull request comments apart.
        super(id, nodeId, text, author, repositoryId, head, url);
    }
}
