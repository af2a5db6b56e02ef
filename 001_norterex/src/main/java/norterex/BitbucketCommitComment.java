package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment on a Bitbucket (or Bitbucket Server) pull request as a whole, shown at the pull request's head commit. */
record BitbucketCommitComment(long number, @NotNull BitbucketItem request, @NotNull String text, @NotNull String author)
        implements BitbucketComment, CommitRefEntry {

    @Override
    @NotNull
    public Commentable getRequest() {
        return request;
    }

    @Override
    @NotNull
    public ObjectId getId() {
        // Shown at the pull request's head commit, so its id is the request's head.
        return request.getHead();
    }

    /** The key of the author's name. */
    @Override
    @NotNull
    public Object getKey() {
        // E.g. comment 7 gets the request's key + "/7", unique within the request.
        return LocalPullRequest.getKey(request) + "/" + number;
    }

    @Override
    @Nullable
    public RepoEntry getParentRef() {
        // A comment on the whole request is top-level, with no parent.
        return null;
    }

    @Override
    public String toString() {
        return author + ": " + text;
    }
}
