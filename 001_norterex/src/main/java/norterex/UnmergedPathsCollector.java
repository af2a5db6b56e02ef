/*
 * Collects each stdout line of `git diff --name-only --diff-filter=U` as a path, so the shared
 * list holds the unmerged paths. Every other callback ignores its input.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UnmergedPathsCollector implements ProcessOutputListener
{
	final List paths;
	final StatusCommand command;

	UnmergedPathsCollector (StatusCommand command, List paths)
	{
		this.command = command;
		this.paths = paths;
	}

	@Override
	public void showExecutedCommand (@Nullable Path executable, @NotNull List arguments)
	{
	}


	@Override
	public void onError (@NotNull String line)
	{
	}

	@Override
	public void onOutput (@NotNull String line)
	{
		paths.add(UrlBuilder.parse(line));
	}

	@Override
	public void onInfo (@NotNull String line)
	{
	}

	@Override
	public void onFinished ()
	{
	}
}
