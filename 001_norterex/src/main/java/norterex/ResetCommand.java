/*
 * Wraps git reset in four forms. reset(paths) unstages paths against HEAD. checkoutFiles resets to
 * a branch in a chosen mode, then runs a FileCheckout. undoLastCommit moves the branch back one
 * commit. reset(branch, target, ...) hard-resets to a target or to the branch itself.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResetCommand extends PathspecCommand
{
	private final CommitMessageEditor commitMessageEditor;
	/**
	 * Kept so checkoutFiles can pass it to FileCheckout; the superclass also receives it.
	 */
	@NotNull private final TempFactory tempFactory;

	public ResetCommand(@NotNull ReviewRef repo, @NotNull CommandTask task, @NotNull CommitMessageEditor commitMessageEditor, @NotNull TempFactory tempFactory)
	{
		super(repo, task, tempFactory);

		this.commitMessageEditor = commitMessageEditor;
    this.tempFactory=tempFactory;
	}

	public void reset(List<String> paths, @NotNull ProcessOutputListener processListener, Mode timeout)
	{
		GitArgs args = GitArgs.of("reset");
		// Quiet mode; the paths to unstage are appended as a pathspec after HEAD.
		args.add("-q");

		args.add("HEAD");
		runWithPathspec(args, paths, processListener, timeout, 1);
	}

	/**
	 * Progress is split into two halves: step 0 of 2 covers the reset and step 1 of 2 covers the
	 * file checkout that follows. useIndex chooses FileCheckout.create over createDefault. The
	 * checkout runs only after the reset returns, so it sees the reset result.
	 */
	public void checkoutFiles(boolean useIndex, @NotNull ProcessOutputListener processListener, @NotNull MergeSource branch, @NotNull ResetMode resetMode, Mode timeout) throws GitException
	{
		GitArgs args = new GitArgs("reset");
		args.add("--" + resetMode.getOption());

		args.add(branch.getName());
		// The "--" ends the revision arguments, so no further argument can be read as a revision.
		args.add("--");

		FileCheckout executor = useIndex
				? FileCheckout.create(this.getRepo(), this.commitMessageEditor, getContext(), tempFactory)
				: FileCheckout.createDefault(this.getRepo(), this.commitMessageEditor, getContext(), tempFactory);

    OutputHandler resetReporter = new OutputHandler(processListener, new ProgressHandler(ProgressSteps.step(timeout, 0, 2), "Checking out files:"));
    execute(args, resetReporter, ExecutionOptions.defaults(), null, (ProgressHandler) null);

		executor.run(processListener, ProgressSteps.step(timeout, 1, 2));
	}

	public void undoLastCommit(ProcessOutputListener processListener) throws CommandException
	{
		GitArgs args = new GitArgs("reset");
		// A soft reset to HEAD^ moves the branch back one commit and leaves index and working tree
		// untouched; git fails here when HEAD has no parent.
		args.add("--soft");
		args.add("HEAD^");
		args.add("--");

		execute(args, processListener, ExecutionOptions.defaults(), null, null);
	}

	/** Resets the checked-out branch, and the working tree, to the target (to the branch itself if null); with recursive, the submodules too. */
	public void reset(@NotNull RefName branch, @Nullable MergeSource target, boolean recursive, @NotNull ProcessOutputListener processListener) throws CommandException
	{
		GitArgs args = new GitArgs("reset");
		args.add("--hard");
		if (recursive)
			args.add("--recurse-submodules");
		args.add(target != null ? target.getName() : branch.getName());
		args.add("--");
		execute(args, processListener);
	}
}
