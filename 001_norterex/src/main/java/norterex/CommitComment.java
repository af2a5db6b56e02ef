package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting provider's comment on a line of a file of a commit. */
public interface CommitComment {

    @NotNull
    CommentThread getThread();

    @NotNull
    RepositoryId getRepositoryId();
}
