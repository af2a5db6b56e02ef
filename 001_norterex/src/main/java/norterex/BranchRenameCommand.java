/*
 * Builds git branch command lines to rename, create or force-delete a local branch and runs each
 * through GitOperation.execute for the repository path given at construction. A null required
 * argument raises IllegalArgumentException naming its position.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class BranchRenameCommand extends GitOperation {

	public BranchRenameCommand(@NotNull Path repoLocation, @NotNull CommandTask task) {
		super(nonNull(repoLocation, 0), nonNull(task, 1));
	}

	/**
	 * Runs "git branch -m old new", passing both names exactly as given.
	 */
	public void rename(String oldName, String newName, @NotNull ProcessOutputListener output) throws GitCommandException {
		if (output == null) {
			throwNullArgument(2);
		}
		GitArgs gitArgs = new GitArgs("branch");
		gitArgs.add("-m");
		gitArgs.add(oldName);
		gitArgs.add(newName);
		this.execute(gitArgs, output);
	}

	/** Creates the branch at the target; {@code force} resets an existing one. */
	public void createBranch(@NotNull RefName branch, @NotNull MergeSource target, boolean force, @NotNull ProcessOutputListener output) throws GitCommandException {
		GitArgs gitArgs = new GitArgs("branch");
		if (force) {
			gitArgs.add("-f");
		}
		// The branch goes by its short name, while the start point is converted by
		// RefName.toRefSpec, with -f placed first when force is set.
		gitArgs.add(branch.getShortName());
		gitArgs.add(RefName.toRefSpec(target));
		this.execute(gitArgs, output);
	}

	/** Deletes the local branch, merged or not. */
	public void delete(@NotNull RefName branch, @NotNull ProcessOutputListener output) throws GitCommandException {
		this.execute(GitArgs.of("branch", "-D", branch.getShortName()), output);
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

	/**
	 * Indexes 1 and 2 name themselves; any other index is reported as "0".
	 */
	private static void throwNullArgument(int argIndex) {
		Object[] args = new Object[1];
		switch (argIndex) {
			case 1:
				args[0] = "1";
				break;
			case 2:
				args[0] = "2";
				break;
			default:
				args[0] = "0";
				break;
		}

		String formatted = String.format("Argument %s for @NotNull parameter must not be null", args);
		throw new IllegalArgumentException(formatted);
	}
}
