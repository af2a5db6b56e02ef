/*
 * Turns generic review actions into GitLab operation objects without running them. Each interface
 * method casts its generic arguments to the GitLab types and forwards to a create method, which
 * checks its @NotNull parameters and builds a comment, reply, edit, resolve or close operation.
 * Reply, edit and resolve receive the factory itself and the context stored at construction, while
 * the comment and close operations use the context passed with the request. Nothing is sent to the
 * server until the returned Action is run.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitLabOperationFactory implements ModelSource {
    public GitLabOperationFactory(AppContext gitContext, GitLabProvider repository) {
        this.config = gitContext;
        this.repository = repository;
    }

    @Override
    public Action rejectPullRequest(
            @NotNull Commentable commentable,
            @Nullable String s,
            @NotNull RepoSource repoSource,
            @NotNull TaskRequest taskRequest,
            @NotNull AppContext gitContext,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // Handled by createCommitOperation, which builds a CloseOperation carrying the optional
        // text s; the commentable is cast to GitLabRepo, so any other type fails with
        // ClassCastException.
        return createCommitOperation((GitLabRepo) commentable, s, repoSource, taskRequest, gitContext, dialogResultHandler);
    }

    @Override
    public Action createDeleteTask(
            @NotNull Node node,
            @NotNull RepoSource repoSource,
            @NotNull RepositoryId repositoryId,
            @NotNull TaskRequest req,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // A delete task is built as a resolve operation; the node must be a Comment2 and the id a
        // RepoId, or the casts throw ClassCastException.
        return createResolveOperation((Comment2) node, repoSource, (RepoId) repositoryId, req, dialogResultHandler);
    }

    @Override
    public Action editComment(
            @NotNull Node node,
            @NotNull String s,
            @NotNull RepoSource repoSource,
            @NotNull RepositoryId repositoryId,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // Casts as in createDeleteTask; the text s becomes the comment's new content.
        return createEditOperation((Comment2) node, s, repoSource, (RepoId) repositoryId, taskRequest, dialogResultHandler);
    }

    @Override
    public Action replyToComment(
            @NotNull Node node,
            @NotNull String s,
            @NotNull RepoSource repoSource,
            @NotNull RepositoryId repositoryId,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // Same casts as editComment; the text s becomes the body of the reply.
        return createReplyOperation((Comment2) node, s, repoSource, (RepoId) repositoryId, taskRequest, dialogResultHandler);
    }

    @Override
    public Action newAddCommentOperation(
            @NotNull ObjectId objectId,
            @NotNull ThreadRef threadRef,
            int i,
            @NotNull String s,
            @NotNull RepoSource repoSource,
            @NotNull RepositoryId repositoryId,
            @NotNull AppContext gitContext,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // Forwards every argument in the same order, casting only the repository id.
        return createCommentOperation(
                objectId,
                threadRef,
                i,
                s,
                repoSource,
                (RepoId) repositoryId,
                gitContext,
                taskRequest,
                dialogResultHandler
        );
    }

    /**
     * Checks every reference parameter and builds a GitLabCommentOperation from the provider
     * stored at construction, the given context, the commit id, the thread reference and the text;
     * repoSource, repoAccount, cleanupRequest and dialogResultHandler are only checked.
     */
    public Action createCommentOperation(@NotNull ObjectId objectId, @NotNull ThreadRef threadRef, int i, @NotNull String s, @NotNull RepoSource repoSource, @NotNull RepoId repoAccount, @NotNull AppContext gitContext, @NotNull TaskRequest cleanupRequest, @NotNull DialogResultHandler dialogResultHandler) {
        if (objectId == null) {
            throwNullError(0);
        }

        if (threadRef == null) {
            throwNullError(1);
        }

        if (s == null) {
            throwNullError(2);
        }

        if (repoSource == null) {
            throwNullError(3);
        }

        if (repoAccount == null) {
            throwNullError(4);
        }

        if (gitContext == null) {
            throwNullError(5);
        }

        if (cleanupRequest == null) {
            throwNullError(6);
        }

        if (dialogResultHandler == null) {
            throwNullError(7);
        }

        return new GitLabCommentOperation(this.repository, gitContext, objectId, threadRef, s);
    }

    public Action createReplyOperation(
            @NotNull Comment2 comment,
            @NotNull String s,
            @NotNull RepoSource repoSource,
            @NotNull RepoId repoAccount,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        if (comment == null) {
            throwNullError(8);
        }

        if (s == null) {
            throwNullError(9);
        }

        if (repoSource == null) {
            throwNullError(10);
        }

        if (repoAccount == null) {
            throwNullError(11);
        }

        if (taskRequest == null) {
            throwNullError(12);
        }

        if (dialogResultHandler == null) {
            throwNullError(13);
        }

        // The reply gets the context stored at construction, not one passed by the caller, plus
        // the comment and its text.
        return new ReplyOperation(this, config, comment, s);
    }

    public Action createEditOperation(
            @NotNull Comment2 comment,
            @NotNull String s,
            @NotNull RepoSource repoSource,
            @NotNull RepoId repoAccount,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        if (comment == null) {
            throwNullError(14);
        }

        if (s == null) {
            throwNullError(15);
        }

        if (repoSource == null) {
            throwNullError(16);
        }

        if (repoAccount == null) {
            throwNullError(17);
        }

        if (taskRequest == null) {
            throwNullError(18);
        }

        if (dialogResultHandler == null) {
            throwNullError(19);
        }

        return new EditOperation(this, config, comment, s);
    }

    public Action createResolveOperation(
            @NotNull Comment2 comment,
            @NotNull RepoSource repoSource,
            @NotNull RepoId repoAccount,
            @NotNull TaskRequest taskRequest,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        if (comment == null) {
            throwNullError(20);
        }

        if (repoSource == null) {
            throwNullError(21);
        }

        if (repoAccount == null) {
            throwNullError(22);
        }

        if (taskRequest == null) {
            throwNullError(23);
        }

        if (dialogResultHandler == null) {
            throwNullError(24);
        }

        // Resolving needs no text, so only the factory, the stored context and the comment are
        // passed.
        return new ResolveOperation(this, config, comment);
    }

    public Action createCommitOperation(
            @NotNull GitLabRepo repo,
            @Nullable String s,
            @NotNull RepoSource repoSource,
            @NotNull TaskRequest taskRequest,
            @NotNull AppContext gitContext,
            @NotNull DialogResultHandler dialogResultHandler
    ) {
        // s is @Nullable and the one parameter left unchecked, so a null text reaches
        // CloseOperation as it is.
        if (repo == null) {
            throwNullError(25);
        }

        if (repoSource == null) {
            throwNullError(26);
        }

        if (taskRequest == null) {
            throwNullError(27);
        }

        if (gitContext == null) {
            throwNullError(28);
        }

        if (dialogResultHandler == null) {
            throwNullError(29);
        }

        return new CloseOperation(repo, s, gitContext);
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int i) {
        // Indexes stand for call sites and map to the parameter position in their method: 9, 15
        // and 21 are each second parameter and report 1, while 2 is createCommentOperation's text
        // and reports 3 because the int sits at position 2; 0, 8, 14, 20 and 25 are first
        // parameters and fall to the default 0.
        Object[] objArr = new Object[1];
        switch(i) {
            case 1:
            case 9:
            case 15:
            case 21:
                objArr[0] = "1";
                break;
            case 2:
            case 11:
            case 17:
            case 23:
            case 27:
                objArr[0] = "3";
                break;
            case 3:
            case 12:
            case 18:
            case 24:
            case 28:
                objArr[0] = "4";
                break;
            case 4:
            case 13:
            case 19:
            case 29:
                objArr[0] = "5";
                break;
            case 5:
                objArr[0] = "6";
                break;
            case 6:
                objArr[0] = "7";
                break;
            case 7:
                objArr[0] = "8";
                break;
            case 10:
            case 16:
            case 22:
            case 26:
                objArr[0] = "2";
                break;
            default:
                objArr[0] = "0";
        }

        String message = String.format("Argument %s for @NotNull parameter must not be null", objArr);
        IllegalArgumentException exception = new IllegalArgumentException(message);
        throw exception;
    }

    /**
     * Context handed to the reply, edit and resolve operations.
     */
    private final AppContext config;
    /**
     * Provider given to every comment operation, which reads the review's commit state from it.
     */
    private final GitLabProvider repository;
}
