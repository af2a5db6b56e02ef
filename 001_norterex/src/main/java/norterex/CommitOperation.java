package norterex;

import java.util.Collections;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitOperation extends AbstractOperation {
	private final Trailer options;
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
	protected TrailerAction execute(@NotNull final PathEntry pathEntry, @NotNull final TrailerContext trailerContext, @NotNull final Console console, @NotNull final Output output, @NotNull final Mode mode, @NotNull final CancelToken cancelToken) throws GitException {
		CommitOperation.LOG.info("Commit " + pathEntry + " (amend=" + this.amend + ";enforceSimple=" + this.enforceSimple + ";signOff=" + this.signOff + ";noVerify=" + this.noVerify + ")");
		final ProcessOutputListener listener = console.getOutputListener();
		if (this.mode != 0) {
			trailerContext.getWorkingTree().updateIndex(this.mode == 2, listener);
		}
		try {
			CommitActions.createInitialCommit(console, trailerContext);
			final SplitCommitInfo splitCommit = CommitActions.findSplitCommit(trailerContext.getEditor().getRepository());
			trailerContext.getCommitter().commit(this.options.getKey(), this.amend, this.enforceSimple, true, this.signOff, this.noVerify, splitCommit, listener, Timeouts.create(mode, 1L, 2L));
			CommitAction.setSignOff(trailerContext.getEditor().getRepository(), this.signOff);
			final ObjectId headId = trailerContext.getEditor().getRepository().getHeadId();
			return TrailerAction.chain(this.options.createAction(trailerContext), dialogResultHandler -> this.onCommitted.accept(headId));
		} finally {
			output.notifyChanged(pathEntry, ChangeType.MODIFIED, false);
		}
	}
}
