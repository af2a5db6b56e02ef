/*
 * Runs one bisect step, marking a commit good or bad, as a queued repository command. When that
 * step finds the first bad commit, it returns a UI action that shows the result dialog. execute
 * hands the marking to BisectCommitSearch through SubmoduleUpdater, which puts any found commit
 * into a shared ObjectCache. execute then records either that commit or the new HEAD in
 * bisectCommit, which create later wraps in a CommitContext. Because bisectCommit is only assigned
 * inside execute, create returns null before execute has run, and also when the step produced
 * neither a result nor a HEAD change.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BisectCommand extends RepositoryCommand implements CommitActionFactory
{
    /**
     * True marks the commit good, false marks it bad; BisectCommitSearch reads it when calling
     * mark.
     */
    final boolean good;
    /**
     * May be null, since markGood and markBad accept a null commit; it is passed unchanged to
     * mark.
     */
    final ObjectId initialCommit;
    final SettingsStore context;
    final CommentCharProvider bisect;

    /**
     * Set by execute to the first bad commit or to the moved HEAD; it stays null when neither
     * happened.
     */
    private ObjectId bisectCommit;

    BisectCommand(ReviewRef context, boolean good, ObjectId initialCommit, SettingsStore options,
                  CommentCharProvider info)
    {
        super(context);

        this.good = good;
        this.initialCommit = initialCommit;
        this.context = options;
        this.bisect = info;
    }

    @Nullable
    @Override
    public ContextHolder create(@NotNull Workspace context)
    {
        // Until execute has stored a commit there is nothing to wrap, so null is returned.
        return (bisectCommit != null) ? new CommitContext(bisectCommit, context) : null;
    }

    @Nullable
    @Override
    protected TrailerAction execute(@NotNull Repository entities, @NotNull TrailerContext repository,
                                    @NotNull Console console, @NotNull Output output, @NotNull Mode network,
                                    @NotNull CancelToken cancelToken) throws GitException
    {
        log.debug("Bisect " + entities + " " + (this.good ? "good" : "bad"));
        // HEAD is captured before marking so that a checkout done by the step can be detected
        // afterwards by comparison.
        ObjectId startHead = repository.getRepoHandle().getHeadId();
        ObjectCache holder = new ObjectCache();

        SubmoduleUpdater.updateWithFallback(new BisectCommitSearch(this, repository, holder),
                FetchMode.on, repository, null, null, console, output, network, cancelToken);

        // The holder is filled only when mark returned a commit, and that commit is treated as the
        // first bad one; an empty holder means the search goes on.
        final BlameLine result = (BlameLine) holder.get();
        if (result != null)
        {
            // return binary search result
            this.bisectCommit = result.getId();

            // Copied to locals so the anonymous action below captures them directly.
            final SettingsStore options = context;
            final CommentCharProvider info = bisect;

            return new TrailerAction()
            {
                @Override
                public void run(@NotNull DialogResultHandler dialogHandler)
                {
                    // The message is built from the id, the author and the commit message, which
                    // LineSplitter shortens to 80 characters with a "..." marker.
                    String commitId = ObjectIds.format(result.getId());
                    String message =
                        "ID: " + commitId + "\n" +
                        "Author: " + result.getAuthor() + "\n" +
                        "Message: " + LineSplitter.abbreviate(result.getMessage(), 80, "...");

                    BisectResultDialog dialog = new BisectResultDialog(BisectCommand.this,
                        DialogIcon.QUESTION, "sgBisectResult", "Bisect Finished",
                        "Bisect has determined the first bad commit.", message,
                        "Leave Bisect", "Continue Bisect", true, dialogHandler, commitId);

                    // Choosing "Leave Bisect" makes the callback queue a LeaveBisectCommand for
                    // this commit.
                    dialog.open(new LeaveBisectCallback(BisectCommand.this, options, info, result));
                }
            };
        }

        ObjectId head = repository.getRepoHandle().getHeadId();
        // If the step checked out another commit to test, HEAD differs from startHead; views are
        // then told of the HEAD change and the new head becomes bisectCommit.
        if (!Objects.equals(startHead, head))
        {
            output.notifyChanged(entities, ChangeType.HEAD, false);
            this.bisectCommit = head;
        }

        return null;
    }
}
