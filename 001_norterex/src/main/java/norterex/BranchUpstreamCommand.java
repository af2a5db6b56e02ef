/*
 * Sets a local branch's upstream with git branch, choosing the argument form from the installed
 * Git version.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class BranchUpstreamCommand extends GitOperation {

	public BranchUpstreamCommand(@NotNull Path repoPath, @NotNull CommandTask task) {
		super(nonNull(repoPath, 0), nonNull(task, 1));
	}

	public void setUpstream(RefName branch, RefName upstream, @NotNull ProcessOutputListener output) throws GitCommandException, GitProcessException, GitNotFoundException {
		if (output == null) {
			throwNullArgument(2);
		}
		GitArgs args = new GitArgs("branch");
		// From Git 1.8, the full upstream name goes into --set-upstream-to= followed by the branch
		// short name. Older versions get --set-upstream with the branch and upstream short names,
		// in that order.
		if (GitExecutable.isVersionAtLeast(this.getVersion(), "1.8")) {
			args.add("--set-upstream-to=" + upstream.getName());
			args.add(branch.getShortName());
		} else {
			args.add("--set-upstream");
			args.add(branch.getShortName());
			args.add(upstream.getShortName());
		}
		this.execute(args, output);
	}

	private static <T> T nonNull(T value, int argIndex) {
		if (value == null) {
			throwNullArgument(argIndex);
		}
		return value;
	}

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
