package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment on a Bitbucket Server pull request, shown at the pull request's head commit. */
record StashComment(long number, @NotNull StashPullRequest request, @NotNull String text, @NotNull String author) implements CommitRefEntry {

    @Override
    @NotNull
    public Commentable getRequest() {
        return request;
    }

    @Override
    @NotNull
    public ObjectId getId() {
        return request.head();
    }

    @Override
    @NotNull
    public Object getKey() {
        return request.getKey() + "/" + number;
    }

    @Override
    @Nullable
    public RepoEntry getParentRef() {
        return null;
    }

    @Override
    public String toString() {
        return author + ": " + text;
    }
}
