/*
 * Posts a new comment on the merge request that contains a given commit, either as one general
 * note or as comments anchored to diff lines. runOperation looks the commit up in the provider's
 * state for the review, switches the client to the account of the merge request's project and
 * refreshes that account, then posts. For a line range it hands the posting to
 * LineCommentCallback, which reads the text back from commentText.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitLabCommentOperation extends GitLabOperation {
    public GitLabCommentOperation(GitLabProvider repository, AppContext context, ObjectId objectId, @Nullable ThreadRef threadRef, String text) {
        super(context);
        this.repository = repository;
        this.session = objectId;
        this.replyTarget = threadRef;
        this.commentText = text;
    }

    @Override
    protected void runOperation(@NotNull ReviewRef reviewRef, @NotNull GitLabClient gitLabClient, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancellationToken, @NotNull DialogResultHandler dialogResultHandler) throws GitException {
        if (reviewRef == null) {
            throwNullError(0);
        }

        if (gitLabClient == null) {
            throwNullError(1);
        }

        if (trailerContext == null) {
            throwNullError(2);
        }

        if (console == null) {
            throwNullError(3);
        }

        if (output == null) {
            throwNullError(4);
        }

        if (refreshContext == null) {
            throwNullError(5);
        }

        if (mode == null) {
            throwNullError(6);
        }

        if (cancellationToken == null) {
            throwNullError(7);
        }

        if (dialogResultHandler == null) {
            throwNullError(8);
        }

        // The commit must belong to a fetched merge request; when none is found the operation
        // stops with a GitException and posts nothing.
        GitLabRepo mergeRequest = (GitLabRepo)RepoModel2.findRequestForCommit(this.session, this.repository.getState(reviewRef));
        if (mergeRequest == null) {
            throw new GitException("Can't add comment to plain commit.", "You have to fetch a merge request first, select the resulting merge commit and add comments there.");
        } else {
            // The client is re-targeted to the account of the project behind the merge request's
            // note, and that account is refreshed before anything is posted.
            RepoId repoAccount = (RepoId) ((GitLabNote)mergeRequest.getNote()).getProject().getRepoAccount();
            GitLabClient gitLabClient2 = gitLabClient.forAccount(repoAccount);
            refreshContext.refresh(repoAccount);
            // With a thread reference the comment is anchored to lines: a draft is built from the
            // commit, the repository handle and the cancel token, and the callback posts for the
            // lines from the reference's start line to its end line.
            if (this.replyTarget != null) {
                RepoHandle repoHandle = trailerContext.getRepoHandle();
                CommentDraft commentDraft = CommentDraft.create(this.session, repoHandle, cancellationToken);
                UrlBuilder uRLBuilder = this.replyTarget.getUrlBuilder();
                (new LineCommentCallback(this, gitLabClient2, mergeRequest, commentDraft, uRLBuilder)).processLines(this.session, uRLBuilder, this.replyTarget.getStartLine(), this.replyTarget.getEndLine(), trailerContext);
            } else {
                // Without a thread reference a single comment is added to the merge request's
                // note.
                gitLabClient2.addComment((GitLabNote)mergeRequest.getNote(), this.commentText);
            }

        }
    }

    /**
     * Throws IllegalArgumentException naming the null parameter's position; indexes 1 to 8 report
     * themselves and any other index reports 0.
     */
    private static void throwNullError(int i) {
        Object[] objArr = new Object[1];
        switch(i) {
            case 1:
                objArr[0] = "1";
                break;
            case 2:
                objArr[0] = "2";
                break;
            case 3:
                objArr[0] = "3";
                break;
            case 4:
                objArr[0] = "4";
                break;
            case 5:
                objArr[0] = "5";
                break;
            case 6:
                objArr[0] = "6";
                break;
            case 7:
                objArr[0] = "7";
                break;
            case 8:
                objArr[0] = "8";
                break;
            default:
                objArr[0] = "0";
                break;
        }

        String expl = "Argument %s for @NotNull parameter must not be null";
        throw new IllegalArgumentException(String.format(expl, objArr));
    }

    private final GitLabProvider repository;
    private final ObjectId session;
    /**
     * May be null; it decides in runOperation between anchored line comments and one general
     * comment.
     */
    private final ThreadRef replyTarget;
    /**
     * Package-private so LineCommentCallback can read the text for each line it posts.
     */
    final String commentText;
}
