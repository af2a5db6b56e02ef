/*
 * Gathers the static confirmation steps that gate a commit, plus the entry point that starts one.
 * Each confirm method either runs the given Runnable at once or opens a dialog whose DialogAction
 * runs it on confirmation, so the Runnable is the caller's continuation. commit hands a CommitTask
 * to the JobRunner. That task calls confirmEmptyCommit, and CommitOperation calls
 * createInitialCommit and findSplitCommit while it commits. Both properties are read through
 * getValue each time they are used.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.StringProperty;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitActions {
	/**
	 * Its value is the message of the parentless commit written by createInitialCommit.
	 */
	private static final StringProperty initialCommitMessageProp = new InitialCommitMessageProp();
	/**
	 * When true, confirmEmptyCommit offers the empty commit even if its caller passed allowEmpty
	 * false.
	 */
	public static final BooleanProperty allowEmptyCommitProp = new AllowEmptyCommitProp();

	/**
	 * Runs the CommitTask built by commit and receives the CommitJob or CommitOperation that task
	 * submits.
	 */
	final JobRunner repository;
	/**
	 * Handed by CommitTask to CommitMessageHelper.load when preparing an amend.
	 */
	final Workspace workspace;

	@Nullable
	public static String getCommitMessage(@NotNull final CommentCharProvider repoData) {
		return CommitMessageHelper.extract(repoData);
	}

	/**
	 * Runs runnable directly when isDetached is false; otherwise it runs only through
	 * DetachedHeadCommitAction.onConfirm after the warning dialog.
	 */
	public static void confirmCommitToDetachedHead(
	boolean isDetached,
	final DialogResultHandler handler,
	final Runnable runnable) {
		if (!isDetached) {
			runnable.run();
			return;
		}
		
		final ConfirmationDialog confirmationDialog = new ConfirmationDialog("sgCommitToDetachedHead", CommitDialogs.getDialogParent(), "Do you want to commit to a detached HEAD?", "The repository HEAD currently does not point to a branch, but directly refers to a commit (SHA). When committing, the newly created commit will only be reachable by its SHA and hence may get lost easily.\n\nInstead of committing now, you should first create a branch for your current HEAD and commit afterwards.", "Commit Anyway", true, handler);
		confirmationDialog.open(new DetachedHeadCommitAction(runnable));
	}

	/**
	 * Checks the repositories in iteration order and stops at the first one that has Git-Flow
	 * configured and yields a direct-master warning for "committing". That repository gets a
	 * dialog naming its master branch, and runnable then runs only on confirmation. At most one
	 * dialog opens, even if several repositories would warn. With no such repository, including an
	 * empty set, runnable runs at once.
	 */
	public static void confirmGitFlowCommit(final Set<CommentCharProvider> repoData, final DialogResultHandler handler, final Runnable runnable) {
		final Iterator<CommentCharProvider> iterator = repoData.iterator();
		while (iterator.hasNext()) {
			final CommentCharProvider data = iterator.next();
			final GitFlowConfig gitFlowConfig = data.getGitFlowConfig();
			if (gitFlowConfig != null && GitFlowConfig.getDirectMasterWarning(data, "committing") != null) {
				final ConfirmationDialog confirmationDialog = new ConfirmationDialog("sgCommitDirectlyTo", CommitDialogs.getDialogParent(), "Do you want to commit directly to '" + gitFlowConfig.getMasterBranchName() + "'?", "You have Git-Flow configured and committing to the Git-Flow master branch should not happen directly but only with the help of the Git-Flow commands and merging.\n\nIf in doubt, please contact your administrator.", "Commit Anyway", true, handler);
				confirmationDialog.open(new GitFlowCommitAction(runnable));
				return;
			}
		}
		runnable.run();
	}

	/**
	 * Does nothing when HEAD already has a commit id. Otherwise it writes an empty tree, commits
	 * it with no parents and the configured initial message, and moves the branch HEAD names to
	 * that commit, so the commit that follows is made on top of it. It throws GitException when
	 * HEAD names no branch, after the commit object is already written.
	 */
	public static void createInitialCommit(@NotNull final Console console, @NotNull final TrailerContext trailerContext) throws GitException {
		if (trailerContext.getRepoHandle().getHeadId() == null) {
			final ConfigReader configReader = trailerContext.getRepoHandle().getConfigReader();
			final ObjectId commitId = configReader.commitTree(configReader.writeTree(List.of()), List.of(), null, null, CommitActions.initialCommitMessageProp.getValue());
			final RefName refName = (RefName) configReader.findHead(true).first;
			if (refName == null) {
				throw new GitException("Invalid HEAD");
			}
			trailerContext.getBrancher().moveBranch(refName, commitId, null, console.getOutputListener());
		}
	}

	/**
	 * Returns the author of the edited commit only when a rebase state exists, it has an edited
	 * commit, and its type is split; in every other case it returns null. CommitOperation passes
	 * the result to commitMerge.
	 */
	@Nullable
	public static AuthorInfo findSplitCommit(@NotNull final ConfigReader configReader) {
		final RebaseState rebaseState = RebaseState.load(configReader);
		if (rebaseState == null) {
			return null;
		}
		final ObjectId editedCommit = rebaseState.getEditedCommit();
		if (editedCommit == null || rebaseState.getType() != RebaseType.split) {
			return null;
		}
		return configReader.readCommit(editedCommit).getAuthor();
	}

	public static void showNothingToCommit(@NotNull final DialogResultHandler dialogResultHandler) {
		final MessageDialogs messageDialog = MessageDialogs.create("sgCommitIndexNoFilesFound", CommitDialogs.getDialogParent(), "There is nothing to commit.", "No files have been staged for commit.", false, dialogResultHandler);
		messageDialog.show(AuthMode.NONE);
	}

	/**
	 * Shows the plain "nothing to commit" message when runnable is null, or when neither
	 * allowEmpty nor the property permits empty commits. Otherwise it asks for confirmation and
	 * runs runnable through EmptyCommitAction. Example: allowEmpty false, property true and
	 * runnable set gives the confirmation; runnable null gives the plain message whatever the
	 * flags.
	 */
	public static void confirmEmptyCommit(final boolean allowEmpty, @Nullable final Runnable runnable, @NotNull final DialogResultHandler dialogResultHandler) {
		if (runnable == null || (!allowEmpty && !CommitActions.allowEmptyCommitProp.getValue())) {
			showNothingToCommit(dialogResultHandler);
			return;
		}
		final ConfirmationDialog confirmationDialog = new ConfirmationDialog(DialogIcon.QUESTION, "sgCommitNoFilesFoundAllowEmpty", CommitDialogs.getDialogParent(), "There is nothing to commit.", "However, if it is intentional to create an empty commit, you may proceed.", "Create Empty Commit", Strings.getCancel(), false, dialogResultHandler);
		confirmationDialog.open(new EmptyCommitAction(runnable));
	}

	public CommitActions(@NotNull final JobRunner repository, @NotNull final Workspace workspace) {
		this.repository = repository;
		this.workspace = workspace;
	}

	/**
	 * Only builds a CommitTask holding every flag and hands it to the JobRunner; the merge,
	 * empty-commit and amend decisions are taken in CommitTask.run.
	 */
	public void commit(@NotNull final Collection files, @NotNull final RepoData repoData, @NotNull final Trailer trailer, final boolean amend, final boolean enforceSimple, final boolean signOff, final boolean noVerify, final boolean allowEmpty, @NotNull final Consumer<ObjectId> consumer) {
		Hook.checkThread();
		final CommitTask task = new CommitTask(this, repoData, amend, files, allowEmpty, trailer, signOff, noVerify, consumer, enforceSimple);
		this.repository.execute(task);
	}
}
