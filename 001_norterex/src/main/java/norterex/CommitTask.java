/*
 * Decides how a commit request proceeds and returns the follow-up action for the dialog handler.
 * run reads repository state inside a TrailerContext, which is closed before the returned action
 * runs. It then picks one of four paths: commit without files during a merge, the empty-commit
 * dialog, an amend check, or a plain commit. Each path that commits ends in commitFiles or
 * commitWithoutFiles, which submit a CommitJob or a CommitOperation to the owner's JobRunner.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

class CommitTask implements BackgroundQuery {
	final RepoData commitFiles;
	final boolean amend;
	final Collection files;
	final boolean allowEmpty;
	final Trailer options;
	final boolean signOff;
	final boolean noVerify;
	final Consumer onDone;
	final boolean enforceSimple;
	final CommitActions owner;

	CommitTask(final CommitActions owner, final RepoData commitFiles, final boolean amend, final Collection files, final boolean allowEmpty, final Trailer options, final boolean signOff, final boolean noVerify, final Consumer onDone, final boolean enforceSimple) {
		this.owner = owner;
		this.commitFiles = commitFiles;
		this.amend = amend;
		this.files = files;
		this.allowEmpty = allowEmpty;
		this.options = options;
		this.signOff = signOff;
		this.noVerify = noVerify;
		this.onDone = onDone;
		this.enforceSimple = enforceSimple;
	}

	@Override
	public TrailerAction run(@NotNull final EnvironmentFactory repoClient, @NotNull final Mode mode, @NotNull final CancelToken cancelToken, @NotNull final DialogResultHandler dialogResultHandler) throws GitException {
		try (final TrailerContext trailerContext = repoClient.createClientEnvironment(this.commitFiles)) {
			final CommitMessageEditor editor = trailerContext.getRepoHandle();
			final boolean merging = editor.getConfigReader().getRepoState() == RepoState.MERGE;
			// During a merge, amend is refused; otherwise the file selection is ignored and
			// commitWithoutFiles runs.
			if (merging) {
				if (this.amend) {
					throw new GitException("Amending while merging is not allowed.");
				}
				return dialogResultHandler1 -> this.commitWithoutFiles();
			}
			if (this.files.isEmpty()) {
				final ObjectId head = editor.getHeadId();
				// Nothing to commit means a clean tree with a HEAD, or no HEAD and an empty
				// snapshot.
				if ((head != null && trailerContext.getStatusChecker().isClean(SubmoduleIgnoreMode.DIRTY)) || (head == null && trailerContext.getRepoHandle().getConfigReader().snapshot().isEmpty())) {
					// An amend gets the plain message, because confirmEmptyCommit receives a null
					// Runnable; without allowEmpty the property decides. Example: no files, clean
					// tree, allowEmpty true and amend false skip this dialog and end in
					// commitWithoutFiles.
					if (!this.allowEmpty || this.amend) {
						return dialogResultHandler2 -> CommitActions.confirmEmptyCommit(false, this.amend ? null : () -> this.commitWithoutFiles(), dialogResultHandler2);
					}
				}
			}
			if (this.amend) {
				// The commit to amend is loaded while the context is still open. An error is shown
				// instead of committing; otherwise the helper's confirmation leads to commitFiles.
				final CommitMessageHelper commitMessageHelper = new CommitMessageHelper();
				commitMessageHelper.load(trailerContext, this.owner.workspace, cancelToken);
				final String error = commitMessageHelper.getError();
				if (error != null) {
					return dialogResultHandler3 -> MessageDialogs.createError("sgCommitCantAmend", "Commit", "Can't amend commit.", error, false, dialogResultHandler3).show(AuthMode.NONE);
				}
				return dialogResultHandler4 -> commitMessageHelper.confirm("Commit", dialogResultHandler4, () -> this.commitFiles());
			}
			return dialogResultHandler5 -> this.commitFiles();
		}
	}

	/**
	 * An empty selection falls back to commitWithoutFiles. Otherwise each FileEntry is wrapped in
	 * a PathEntryImpl for this RepoData, and a CommitJob is submitted.
	 */
	private void commitFiles() {
		Hook.checkThread();
		if (this.files.isEmpty()) {
			this.commitWithoutFiles();
			return;
		}
		final Collection entries = Sorting.map(this.files, (Function<FileEntry, RepositoryFile>) entry -> new PathEntryImpl(this.commitFiles, entry), new ArrayList());
		this.owner.repository.submit(new CommitJob(entries, this.options, this.amend, this.signOff, this.noVerify, this.onDone), new OperationInfo("Commit"));
	}

	/**
	 * Passes mode 0, so CommitOperation stages nothing before committing.
	 */
	private void commitWithoutFiles() {
		this.owner.repository.submit(new CommitOperation(this.commitFiles, this.options, 0, this.amend, this.enforceSimple, this.signOff, this.noVerify, this.onDone), new OperationInfo("Commit"));
	}
}
