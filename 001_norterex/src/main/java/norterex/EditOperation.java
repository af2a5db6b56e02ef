/*
 * Replaces the text of an existing review comment on the GitLab server. The factory builds an
 * instance with the target comment and the new text. The inherited execute method creates a client
 * and then calls runOperation, which sends one edit request addressed by the comment's thread id
 * and comment id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class EditOperation extends GitLabOperation {
    EditOperation(GitLabOperationFactory gitLabOperationFactory, AppContext gitContext, Comment2 comment2, String commentText) {
        super(gitContext);
        this.factory = gitLabOperationFactory;
        this.comment = comment2;
        this.text = commentText;
    }

    @Override
    protected void runOperation(@NotNull ReviewRef reviewRef, @NotNull GitLabClient gitLabClient, @NotNull TrailerContext trailerContext, @NotNull Console console, @NotNull Output output, @NotNull RefreshContext refreshContext, @NotNull Mode mode, @NotNull CancelToken cancellationToken, @NotNull DialogResultHandler dialogResultHandler) {
        // The nine parameters are checked in order, so the first null one decides which position
        // the exception reports; for example a null console with everything before it set reports
        // argument 3.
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

        Comment2 commentThread2 = this.comment;
        // Both ids come from the comment stored at construction, so the edit always targets that
        // comment, whatever review reference runOperation receives.
        gitLabClient.editComment(commentThread2.getThreadId(), commentThread2.getCommentId(), this.text);
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int i) {
        // Indexes 1 to 8 report themselves and any other index, including 0, reports 0; the method
        // always throws IllegalArgumentException and never returns normally.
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
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }

    /**
     * Set once by the constructor; comment and text are the only fields runOperation reads.
     */
    final Comment2 comment;
    final String text;
    final GitLabOperationFactory factory;
}
