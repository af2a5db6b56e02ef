/*
 * Cherry-picks a list of commits, optionally after checking out a branch and optionally committing
 * the result. Without the cherryPick.shaPrefix preference, execute hands the whole list to one
 * cherry-pick call. With it, pickCommits picks one commit at a time, rewrites the pending message
 * with the prefix and commit id, stops at the first conflict and commits each one when asked.
 * appendCommitMessage is shared with CherryPickFiles through the static cherryPick.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CherryPickOperation
  extends RepositoryCommand
{
  /**
   * Read once when the class loads; null when unset, which selects the single-call path in
   * execute.
   */
  private static final String shaPrefix = Preferences.getString("cherryPick.shaPrefix", Preferences.getString("cherryPick.shaPrefix", (String)null));
  private final List commitIds;
  private final boolean commitAfterPick;
  private final RefName branchToCheckout;
  private final Checkable options;
  private final GlobalStashSettingsProvider checkoutContext;
  private final boolean editMessage;
  @NotNull
  private final UrlBuilder pickOptions;
  private final AskPassSource resolver;
  private final AskPassHandler callbacks;
  private final Shell conflictDialogParent;
  private final DialogResultHandler dialogContext;
  private final CommitMessageProvider refreshAction;
  
  public static void cherryPick(ObjectId commitId, BlameLine message, boolean appendReference, CommitMessageEditor commitMessageEditor)
    throws GitException
  {
    appendCommitMessage(commitId, message, shaPrefix, appendReference, true, commitMessageEditor);
  }
  
  public CherryPickOperation(@NotNull ReviewRef ref, @NotNull List commitIds, boolean commitAfterPick, boolean editMessage, @NotNull UrlBuilder pickOptions, @Nullable RefName branchToCheckout, @NotNull Checkable options, @Nullable GlobalStashSettingsProvider checkoutContext, @NotNull AskPassSource resolver, @NotNull AskPassHandler callbacks, @NotNull CommitMessageProvider refreshAction, @Nullable Shell conflictDialogParent, @Nullable DialogResultHandler dialogContext)
  {
    super(ref);
    // A branch to check out first needs both the checkout settings and the dialog handler, since
    // both are passed to CheckoutAction.
    Check.isTrue(branchToCheckout == null ? true : (checkoutContext != null) && (dialogContext != null));
    
    this.commitIds = commitIds;
    this.commitAfterPick = commitAfterPick;
    this.editMessage = editMessage;
    this.pickOptions = pickOptions;
    this.branchToCheckout = branchToCheckout;
    this.options = options;
    this.checkoutContext = checkoutContext;
    this.resolver = resolver;
    this.callbacks = callbacks;
    this.refreshAction = refreshAction;
    this.conflictDialogParent = conflictDialogParent;
    this.dialogContext = dialogContext;
  }
  
  @Override
  @Nullable
  protected TrailerAction execute(@NotNull Repository connection, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
    throws GitException
  {
    log.debug("Cherry-picking " + connection + " (commitIds=" + commitIds + ";commit=" + commitAfterPick + ";branchToCheckout=" + branchToCheckout + ")");
    if (branchToCheckout != null)
    {
      boolean force = false;
      
      CheckoutAction.checkout(branchToCheckout, force, null, false, null, connection, context, console, output, "Check Out", checkoutContext, resolver, callbacks, options, Mode.NONE, cancelToken, dialogContext);
    }
    CommitMessageEditor commitMessageEditor = context.getRepoHandle();
    // Committing after the pick requires a clean index and working tree, checked after any branch
    // checkout.
    if ((commitAfterPick) && (!context.getStatusChecker().isCleanIn(true, SubmoduleIgnoreMode.ALL))) {
      throw new GitException("Can't cherry-pick & commit if index or working tree are modified.");
    }
    if (shaPrefix != null) {
      return pickCommits(connection, context, console, output, mode, cancelToken, commitMessageEditor);
    }
    ProcessOutputListener listener = console.getOutputListener();
    ReviewRef ref = connection.getReviewRef();
    SubmoduleUpdater updater = SubmoduleUpdater.create(ref, false, RepositoryProvider.of(context), resolver, callbacks);
    
    // All commits go to one call; submodules are updated once afterwards, and the cached message
    // for the ref is cleared last.
    context.getCherryPickCommand().cherryPick(commitIds, commitAfterPick, true, editMessage, pickOptions, listener);
    
    SubmoduleUpdater.updateSubmodulesOf(updater, null, true, false, FetchMode.on, console.getOutputListener(), output, mode, cancelToken);
    
    Trailer.applyTo(commitMessageEditor);
    
    refreshAction.clearMessage(ref);
    
    return null;
  }
  
  @Nullable
  private TrailerAction pickCommits(@NotNull Repository connection, @NotNull TrailerContext context, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken, CommitMessageEditor commitMessageEditor)
    throws GitException
  {
    ReviewRef ref = context.getReviewRef();
    
    int totalRuns = commitIds.size();
    int run = 0;
    String prefix = shaPrefix;
    // This method runs only when shaPrefix is set, so prefix is non-null and pickAndCommit is
    // false, which leaves each pick uncommitted for the steps below.
    boolean pickAndCommit = (commitAfterPick) && (prefix == null);
    try
    {
      ProcessOutputListener listener = console.getOutputListener();
      ProgressIterator commitIdsItr = new ProgressIterator(commitIds, mode);
      while (commitIdsItr.hasNext())
      {
        try
        {
          ObjectId commitId = (ObjectId)commitIdsItr.next();
          BlameLine message = commitMessageEditor.readCommit(commitId);
          SubmoduleUpdater updater = SubmoduleUpdater.create(connection.getReviewRef(), false, RepositoryProvider.of(context), resolver, callbacks);
          try
          {
            context.getCherryPickCommand().cherryPick(Collections.singletonList(commitId), pickAndCommit, true, pickAndCommit && editMessage, pickOptions, listener);
            // The cached message is cleared before the rewrite, and Trailer.applyTo runs after it.
            if (!pickAndCommit)
            {
              refreshAction.clearMessage(ref);
              appendCommitMessage(commitId, message, prefix, editMessage, false, commitMessageEditor);
            }
            Trailer.applyTo(commitMessageEditor);
          }
          catch (GitCommandException e)
          {
            log.warn(e.getMessage());
          }
          SubmoduleUpdater.updateSubmodulesOf(updater, null, true, false, FetchMode.on, console.getOutputListener(), output, mode, cancelToken);
          // Unmerged paths end the loop and skip the remaining commits. For example, a conflict on
          // the second of three commits prints "Not all selected commits...". With a parent shell,
          // the returned action shows a warning dialog instead of returning null.
          if (context.getStatusChecker().hasUnmergedPaths())
          {
            refreshAction.clearMessage(ref);
            String failure = commitIdsItr.hasNext() ? "Not all selected commits could be cherry-picked because of conflicts." : "Cherry-picking failed because of conflicts.";
            console.printError(failure);
            if (conflictDialogParent != null) {
              return resultHandler -> MessageDialogs.show(MessageKind.WARNING, "sgCherryPickFailedBecauseOfConflicts", "Cherry Pick", failure, "You may need to resolve the conflicts before proceeding.", conflictDialogParent, "cherryPick.showConflictWarning", resultHandler);
            }
            return null;
          }
          if (pickAndCommit) {
            continue;
          }
          // hasChanges is true when index and working tree are clean, meaning the pick changed
          // nothing, so there is nothing to commit.
          if (hasChanges(context))
          {
            console.printInfo("There was nothing to cherry-pick.");
            continue;
          }
          if (!commitAfterPick) {
            continue;
          }
          // The commit uses the pending message, or "<no message>" when there is none, and the
          // original commit's author.
          String pendingMessage = commitMessageEditor.getMessage();
          StringBuilder buf = new StringBuilder();
          if (pendingMessage != null) {
            buf.append(pendingMessage);
          }
          context.getCommitter().commitMerge(pendingMessage == null && buf.isEmpty() ? "<no message>" : buf.toString(), false, false, false, false, false, message.getAuthor(), listener, Mode.NONE);
        }
        finally
        {
          // Progress advances after every commit, including one that ends in a conflict return.
          mode.update(run++, totalRuns);
        }
      }
      return null;
    }
    finally
    {
      // Reported even when an exception or a conflict ends the loop.
      output.notifyChanged(connection, ChangeType.CHECKOUT, false);
    }
  }
  
  private boolean hasChanges(TrailerContext context) throws GitException
  {
    return context.getStatusChecker().isCleanIn(true, SubmoduleIgnoreMode.ALL);
  }
  
  /**
   * Builds the pending message from the original one. With prefix P the result is the message plus
   * "\n(P <id>)\n". Without a prefix and with the fourth flag set, "Fix\n" is padded to "Fix\n\n"
   * and gets "(cherry picked from commit <id>)". With neither, the message is written unchanged
   * only when emptyLineAfterSuffix is true.
   */
  private static void appendCommitMessage(ObjectId commitId, BlameLine message, @Nullable String prefix, boolean commitAfterPick, boolean emptyLineAfterSuffix, @NotNull CommitMessageEditor commitMessageEditor)
    throws GitException
  {
    StringBuilder buf = new StringBuilder();
    
    buf.append(message.getMessage());
    if (prefix != null)
    {
      buf.append("\n(");
      buf.append(prefix);
      buf.append(" ");
      buf.append(commitId.getName());
      buf.append(")\n");
    }
    else if (commitAfterPick)
    {
      while (!buf.toString().endsWith("\n\n")) {
        buf.append("\n");
      }
      buf.append("(cherry picked from commit ");
      buf.append(commitId.toString());
      buf.append(")");
    }
    else if (!emptyLineAfterSuffix)
    {
      return;
    }
    commitMessageEditor.setMessage(buf.toString());
  }
}
