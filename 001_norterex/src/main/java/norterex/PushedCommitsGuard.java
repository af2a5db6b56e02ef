package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared guard logic for operations that may modify commits that have already been pushed.
 * Used by Move and Move-And-Squash operations.
 */
public final class PushedCommitsGuard {

	/**
	 * Read on every check rather than cached in a field.
	 */
	private static final com.miratra.q.core.prop.BooleanProperty skipGitFlowProperty = new SkipGitFlowProperty();

	/**
	 * Shows the "Modify Pushed Commits?" warning if any of the given items are pushed,
	 * then runs the continuation if the user confirms.
	 *
	 * @param items  the commit entries to check
	 * @param title  dialog title
	 * @param handler dialog result handler
	 * @param continuation action to run if the user confirms (or no pushed commits are found)
	 */
	public static void guard(@NotNull Collection<CommitEntry> items, String title,
			@NotNull DialogResultHandler handler, @NotNull Runnable continuation) {
		// All items must share one repository; an empty collection yields none and fails here.
		showPushedWarning(
				items,
				Check.notNull(findRepository(items)),
				(Function<CommitEntry, AheadStatus>) entry -> entry.getAheadStatus(),
				(Function<CommitEntry, PushState>) entry -> entry.getPushState(),
				title, handler, continuation
		);
	}

	/**
	 * A pushed-commits guard for the commits reachable from HEAD but not from the given upstream.
	 * Collects these commits before the check is run.
	 *
	 * @param repo          the repository wrapper
	 * @param taskRunner    task runner for repository access
	 * @param upstream      the upstream reference
	 * @param operationTitle title of the operation (for dialog title)
	 * @param continuation  action to run if the user confirms
	 * @return the confirmation action
	 */
	public static TrailerAction guardRebase(@NotNull CommentCharProvider repo, @NotNull SessionRunner taskRunner,
			@NotNull MergeSource upstream, @NotNull String operationTitle, @NotNull Runnable continuation) {
		// History is read eagerly, when the guard is built, not when the returned action runs.
		final List<ImageResult> items = Check.notNull(taskRunner).run(session -> {
			final ObjectId head = session.getRepository().getHeadId();
			if (head == null)
				throw new GitException("Invalid HEAD"); //$NON-NLS-1$
			final GraphWalker walker = session.createWalker();
			// Collects the commits reachable from HEAD but not from the upstream.
			walker.markStart(Check.notNull(head));
			walker.markUninteresting(session.getRepository().resolve(upstream));
			final List<ObjectId> ids = new ArrayList<>();
			ids.addAll(walker.walk());

			final AheadTracker tracker = AheadTracker.create(session);
			final List<ImageResult> result = new ArrayList<>();
			for (ObjectId id : ids) {
				// Each pair holds the push state first and the ahead status second; the accessors
				// below depend on that order.
				final PushState pushed = session.getPushState(session.getCommit(id, true));
				final AheadStatus ahead = tracker.getStatus(id);
				result.add(new ImageResult(pushed, ahead));
			}
			return result;
		});
		// The pushed check and any dialog happen only when this action is invoked with a handler.
		return handler -> {
			showPushedWarning(
					items,
					repo,
					(Function<ImageResult, AheadStatus>) cc -> (AheadStatus) cc.second,
					(Function<ImageResult, PushState>) cc -> (PushState) cc.first,
					operationTitle, handler, continuation
			);
		};
	}

	/**
	 * Core logic: shows the pushed-commits warning if any items are pushed
	 * and git-flow property allows it.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void showPushedWarning(Collection items, CommentCharProvider repo,
			Function pushedAccessor, Function pushStateAccessor,
			String operationTitle, @NotNull DialogResultHandler handler,
			@NotNull Runnable continuation) {
		// With no pushed commits the continuation runs at once, without a dialog.
		if (!hasPushedCommits(items, repo, pushedAccessor, pushStateAccessor)) {
			continuation.run();
		} else {
			// The final true opens the dialog with "don't ask" preselected.
			new ModifyPushedCommitsDialog("sgHistoryPushedCommitsModifyPushedCommits", //$NON-NLS-1$
					operationTitle, "Do you want to modify commits which are already pushed?", //$NON-NLS-1$
					"Commits which are already pushed are known to other users and may have been used " +
							"by them to build theirs commits upon. When modifying such commits, these users may run into unexpected conflicts later.", //$NON-NLS-1$
					"Modify Pushed Commits", true, //$NON-NLS-1$
					handler).open(new PushedCommitsContinuation(continuation));
		}
	}

	/**
	 * Checks whether any items are pushed, skipping the check for Git-Flow feature branches
	 * with the "skipGitFlowFeatures" property enabled.
	 */
	private static boolean hasPushedCommits(Collection items, CommentCharProvider repo,
			Function pushedAccessor, Function pushStateAccessor) {
		final GitFlowConfig gitFlowConfig = repo.getGitFlowConfig();
		final RefName currentBranch = repo.getCurrentBranch();
		// The check is skipped only on a Git-Flow feature branch with the skip property on.
		// Missing config or no current branch always checks.
		boolean check = (gitFlowConfig == null || currentBranch == null || !gitFlowConfig.isFeatureBranch(currentBranch)) ||
				!skipGitFlowProperty.getValue();
		boolean hasPushed = false;
		if (check) {
			// Does not stop early; both accessors may be applied to every item.
			for (Object item : items) {
				final AheadStatus aheadStatus = (AheadStatus) pushedAccessor.apply(item);
				// A known ahead status decides, and anything but AHEAD counts as pushed. Only
				// without it is the push state used.
				hasPushed |= aheadStatus!=null
						? aheadStatus.getKind()!=AheadKind.AHEAD
						: pushStateAccessor.apply(item)==PushState.pushed;
			}
		}
		return hasPushed;
	}

	@Nullable
	private static CommentCharProvider findRepository(Collection<CommitEntry> items) {
		// Returns null for an empty collection; a second, different repository fails the check.
		CommentCharProvider repository = null;
		for (CommitEntry item : items) {
			if (repository==null)
				repository=item.getRepository();
			else
				Check.isTrue(repository==item.getRepository());
		}
		return repository;
	}

}
