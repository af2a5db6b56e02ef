/*
 * Answers whether a repository has changes, either from the exit code of `git diff --quiet` or by
 * collecting path lists through listener objects that parse each output line.
 * `refreshAndCheckClean` runs `update-index --refresh` before diffing. Submodule options are added
 * only when the Git version is at least 1.7.2; older versions run without them. `getDiff` captures
 * raw diff output through streams that stop storing data once a byte limit is passed.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusCommand extends PathCommand
{
	public StatusCommand (@NotNull ReviewRef repo, @NotNull CommandTask task)
	{
		super(repo, task);
	}

	public boolean refreshAndCheckClean(boolean ignoreSubmodules, boolean ignoreUntracked) throws GitProcessException, GitNotFoundException
	{
		// Refreshing the index's stat data first keeps files that were touched but not changed
		// from showing up in the following diff. The refresh's exit code is ignored.
		execute(GitArgs.of("update-index", "--refresh"), ProcessOutputListener.SILENT, CancelToken.NONE);
		final boolean noChanges = isDiffClean(ignoreSubmodules, ignoreUntracked);

		// A second diff run, printing the changes, happens only for an unclean tree with debug
		// logging on.
		if (log.isDebugEnabled() && !noChanges)
			printDiff(ignoreSubmodules, ignoreUntracked);
		return noChanges;
	}

	public boolean isClean (@NotNull SubmoduleIgnoreMode ignoreSubmodules)
		throws GitCommandException, GitProcessException, GitNotFoundException
	{
		// `cached=true` compares the index with `HEAD`, so only staged changes count and untracked
		// files are never considered.
		return getModifiedPaths(true, ignoreSubmodules).isEmpty();
	}

	public boolean isCleanIn (boolean ignoreUntracked, @NotNull SubmoduleIgnoreMode ignoreSubmodules)
		throws GitCommandException, GitProcessException, GitNotFoundException
	{
		// `cached=false` compares the working tree with `HEAD`, so unstaged changes count too.
		List<Path> paths = getModifiedPaths(false, ignoreSubmodules);
		if (!paths.isEmpty())
			return false;
		return ignoreUntracked || getUntrackedFiles().isEmpty();
	}

	public boolean isCleanOrUnchanged(boolean ignoreUntracked, @NotNull SubmoduleIgnoreMode ignoreSubmodules)
		throws GitCommandException, GitProcessException, GitNotFoundException
	{
		// NONE maps to (false, false) and no submodule option. DIRTY maps to (true, false) and
		// `--ignore-submodules=dirty`. ALL maps to (true, true) and `--ignore-submodules=all`. The
		// second argument carries the submodule choice, not the untracked setting.
		boolean noChanges = refreshAndCheckClean(ignoreSubmodules != SubmoduleIgnoreMode.NONE,
			ignoreSubmodules == SubmoduleIgnoreMode.ALL);
		if (!noChanges)
			return false;
		return ignoreUntracked || getUntrackedFiles().isEmpty();
	}

	public boolean hasUnmergedPaths () throws GitCommandException
	{
		final GitArgs args = new GitArgs("diff");
		args.add("--name-only");
		args.add("--diff-filter=U");
		final List<Path> paths = new ArrayList<>();
		execute(args, new UnmergedPathsCollector(this, paths));
		return paths.size() > 0;
	}

	public @NotNull
	List<Path> getStatus (boolean ignoreSubmodules, boolean ignoreUntracked, CancelToken token)
	{
		final GitArgs args = new GitArgs("status");
		if (ignoreSubmodules)
			args.add("--ignore-submodules=all");
		if (ignoreUntracked)
			args.add("--untracked-files=no");
		// `--porcelain` gives the fixed two-letter status lines that `StatusPathCollector`
		// expects.
		args.add("--porcelain");

		final List<Path> result = new ArrayList<Path>();
		execute(args, new StatusPathCollector(this, result), token);
		return result;
	}

	public List<Path> getModifiedPaths (boolean cached, @NotNull SubmoduleIgnoreMode ignoreSubmodules)
		throws GitCommandException, GitProcessException, GitNotFoundException
	{
		final GitArgs args = new GitArgs("diff-index");
		if (cached)
			args.add("--cached");
		// On Git older than 1.7.2 no submodule option is passed, so `ignoreSubmodules` has no
		// effect there.
		if (GitExecutable.isVersionAtLeast(getVersion(), "1.7.2"))
		{
			if (ignoreSubmodules == SubmoduleIgnoreMode.NONE)
				args.add("--ignore-submodules=none");
			else if (ignoreSubmodules == SubmoduleIgnoreMode.DIRTY)
				args.add("--ignore-submodules=dirty");
			else if (ignoreSubmodules == SubmoduleIgnoreMode.ALL)
				args.add("--ignore-submodules=all");
			else
				throw new UnknownTypeException(String.valueOf(ignoreSubmodules));
		}
		args.add("--name-only");
		args.add("HEAD");
		args.add("--");
		final List<Path> paths = new ArrayList<>();
		execute(args, new ModifiedPathsCollector(this, paths));
		// At most the first ten paths are logged, followed by "..." when there are more.
		log.debug(paths.size() + " modified paths: " + (paths.size() < 10 ? paths.toString() : paths.subList(0, 10).toString() + "..."));
		return paths;
	}

	public byte[] getDiff (@NotNull ObjectId commit, @Nullable ObjectId base,
	                       int maxBytes) throws GitCommandException
	{
		final GitArgs args = new GitArgs("diff");
		if (base != null)
			args.add(base.getName());
		args.add(commit.getName());
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A write that crosses the limit still passes through whole, and only later writes are
		// dropped. With `maxBytes` 100, writes of 80 and then 50 store 130 bytes, and anything
		// after is lost.
		LimitedOutputStream stdout = new LimitedOutputStream(bos, maxBytes);
		LimitedOutputStream stderr = new LimitedOutputStream(new ByteArrayOutputStream(), maxBytes);
		OverflowCancelToken cancelToken = new OverflowCancelToken(stdout, stderr);
		final int result = execute(args, new DiffStreams(this, stdout, stderr), cancelToken, CommandLogger.NONE);
		// On a non-zero exit, the captured stdout, decoded with the default charset, goes into the
		// exception.
		if (result != 0)
			throw new GitCommandException("diff failed", new String(bos.toByteArray()));
		return bos.toByteArray();
	}


	/*
	==========================================================================
	INTERNAL METHODS
	==========================================================================
	*/

	private boolean isDiffClean (boolean ignoreSubmodules, boolean ignoreUntracked) throws GitProcessException, GitNotFoundException
	{
		final GitArgs diffArgs = new GitArgs("diff");
		// `--quiet --exit-code` makes exit status 0 mean no difference between the working tree
		// and the index. `--no-ext-diff` keeps configured external diff tools from running.
		if (ignoreSubmodules && GitExecutable.isVersionAtLeast(getVersion(), "1.7.2"))
		{
			if (ignoreUntracked)
				diffArgs.add("--ignore-submodules=all");
			else
				diffArgs.add("--ignore-submodules=dirty");
		}
		diffArgs.add("--no-ext-diff");
		diffArgs.add("--quiet");
		diffArgs.add("--exit-code");
		return execute(diffArgs, ProcessOutputListener.SILENT, CancelToken.NONE) == 0;
	}

	private void printDiff (boolean ignoreSubmodules, boolean ignoreUntracked) throws GitProcessException, GitNotFoundException
	{
		final GitArgs diffArgs = new GitArgs("diff");
		if (ignoreSubmodules && GitExecutable.isVersionAtLeast(getVersion(), "1.7.2"))
		{
			if (ignoreUntracked)
				diffArgs.add("--ignore-submodules=all");
			else
				diffArgs.add("--ignore-submodules=dirty");
		}
		diffArgs.add("--no-ext-diff");
		// The output goes to a wrapped listener, and the exit code is not checked.
		execute(diffArgs, ListenerWrapper.wrap(ProcessOutputListener.SILENT), CancelToken.NONE);
	}

	/**
	 * @return untracked files that are not excluded by the standard ignore rules.
	 */
	private List getUntrackedFiles () throws GitCommandException
	{
		final GitArgs args = new GitArgs("ls-files");
		args.add("--others");
		args.add("--exclude-standard");

		final List<Path> paths = new ArrayList<Path>();
		// Each output line of `ls-files` becomes one `Path` in the list.
		execute(args, new UntrackedFilesCollector(this, paths));
		return paths;
	}
}
