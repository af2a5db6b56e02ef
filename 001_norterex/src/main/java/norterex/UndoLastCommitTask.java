/*
 * Runs in the background to decide how undoing the last commit should proceed. It opens a client
 * environment, reads the head commit id and whether that commit was pushed, and returns a UI
 * action. The action shows an error when either is unknown, a warning when the commit is pushed
 * and modifying pushed commits is not allowed, and otherwise a confirmation whose runner queues
 * the undo job.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class UndoLastCommitTask implements BackgroundQuery
{
	final CommentCharProvider commit;
    final TaskQueue taskQueue;
    final CacheStore repoContext;
	
    public UndoLastCommitTask(CommentCharProvider commit, TaskQueue taskQueue, CacheStore repoContext)
	{
		this.commit = commit;
        this.taskQueue = taskQueue;
        this.repoContext = repoContext;
	}
	
	@Override
	public TrailerAction run(@NotNull EnvironmentFactory environment, @NotNull Mode mode, @NotNull CancelToken cancelToken,
                             @NotNull DialogResultHandler handler)
	{
		LOGGER.info("Undo last commit " + commit.getId());

        // The context is closed when run returns, so everything the returned action needs is read
        // before that.
        try (TrailerContext trailerContext = environment.createClientEnvironment(commit))
		{
            return buildAction(trailerContext, cancelToken);
		}
	}

    protected TrailerAction buildConfirmAction(TrailerContext trailerContext, RepoHandle repo, ObjectId commitId, Boolean pushed)
    {
        BlameLine commitInfo = Check.notNull(repo.readCommit(commitId));

        String message = UndoMessages.getConfirmMessage(pushed);
        String body = UndoMessages.getConfirmDetails(pushed, Dates.format(commitInfo.getDate()), commitInfo.getAuthorName(),
                commitInfo.getAuthorEmail(), commitInfo.getMessage());

        // pushed also serves as cancelByDefault, so a pushed commit makes cancel the default
        // choice.
        return (handler) -> new UndoLastCommitConfirmDialog(this, "sgUndoLastCommitConfirm",
                UndoMessages.getTitle(), message, body, UndoMessages.getConfirmButton(), pushed, handler)
                .open(new UndoLastCommitRunner(this));
    }

    private TrailerAction buildAction(TrailerContext trailerContext, @NotNull CancelToken cancelToken)
    {
        RepoHandle repo = trailerContext.getRepoHandle();
        ObjectId commitId = repo.getHeadId();
        // A null result means the pushed check failed, which is handled the same way as a missing
        // head.
        Boolean pushed = PushedCommits.check(trailerContext, cancelToken);

        if(commitId == null || pushed == null) {
            // commit not found or checking if the commit has been pushed has failed
            return (handler) -> MessageDialogs.createError("sgUndoLastCommitCantUndo", UndoMessages.getTitle(),
                    UndoMessages.getCantUndoMessage(), UndoMessages.getCantUndoDetails(), false, handler).show(AuthMode.DEFAULT);
        }
        else if(pushed && !repoContext.getSettings().isModifyPushedCommitsAllowed()) {
            // can't modify the commit
            return (handler) -> MessageDialogs.createWarning("sgUndoLastCommitCantModifyPushedCommit", UndoMessages.getTitle(),
                    "Can't modify an already pushed commit.", ("If you know what you are doing and want to enable it, " +
                    "select the option '" + Preferences.getModifyPushedCommitsOption() + "' in the Preferences."), false, handler).show(AuthMode.DEFAULT);
        }

        return buildConfirmAction(trailerContext, repo, commitId, pushed);
    }
}
