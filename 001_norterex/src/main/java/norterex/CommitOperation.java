/*
 * Commits one repository entry as an EntryCommand. It optionally stages first, makes sure HEAD has
 * a commit, and commits with the stored flags. It then returns a chained action that runs the
 * Trailer's own action and passes HEAD's new id to onCommitted. CommitTask submits it with mode 0.
 */
package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitOperation extends EntryCommand {
	private final Trailer options;
	/**
	 * With 0, staging is skipped; any other value calls the stager with mode == 2 as its flag.
	 */
	private final int mode;
	private final boolean amend;
	private final boolean enforceSimple;
	private final boolean signOff;
	private final boolean noVerify;
	private final Consumer onCommitted;

	public CommitOperation(@NotNull final ReviewRef reviewRef, @NotNull final Trailer options, final int mode, final boolean amend, final boolean enforceSimple, final boolean signOff, final boolean noVerify, @NotNull final Consumer onCommitted) {
		super(Collections.singleton(reviewRef), false);
		
		this.options = options;
		this.mode = mode;
		this.amend = amend;
		this.enforceSimple = enforceSimple;
		this.signOff = signOff;
		this.noVerify = noVerify;
		this.onCommitted = onCommitted;
	}

	@Override
	@Nullable
	protected TrailerAction performOnEntry(@NotNull final RepositoryFile pathEntry, @NotNull final TrailerContext trailerContext, @NotNull final Console console, @NotNull final Output output, @NotNull final Mode mode, @NotNull final CancelToken cancelToken) throws GitException {
		logger.info("Commit " + pathEntry + " (amend=" + this.amend + ";enforceSimple=" + this.enforceSimple + ";signOff=" + this.signOff + ";noVerify=" + this.noVerify + ")");
		final ProcessOutputListener listener = console.getOutputListener();
		if (this.mode != 0) {
			trailerContext.getStager().add(this.mode == 2, listener);
		}
		try {
			// Runs before commitMerge so that a repository with no commit yet gets its initial
			// commit first.
			CommitActions.createInitialCommit(console, trailerContext);
			// Non-null only while a commit is being split during a rebase; it is passed on to
			// commitMerge.
			final AuthorInfo splitCommit = CommitActions.findSplitCommit(trailerContext.getRepoHandle().getConfigReader());
			trailerContext.getCommitter().commitMerge(this.options.getKey(), this.amend, this.enforceSimple, true, this.signOff, this.noVerify, splitCommit, listener, ProgressSlices.slice(mode, 1, 2));
			// Reached only when commitMerge returned without throwing.
			CommitAction.setSignOff(trailerContext.getRepoHandle().getConfigReader(), this.signOff);
			// Read after the commit, so onCommitted receives HEAD as it stands once the commit is
			// made.
			final ObjectId headId = trailerContext.getRepoHandle().getHeadId();
			return TrailerAction.chain(this.options.createAction(trailerContext), dialogResultHandler -> this.onCommitted.accept(headId));
		} finally {
			// Reports the entry as modified even when a step above throws.
			output.notifyChanged(pathEntry, ChangeType.MODIFIED, false);
		}
	}
}
