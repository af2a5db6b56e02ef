/*
 * Parses `git status --porcelain` lines into paths and appends them to the shared list.
 */
package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StatusPathCollector implements ProcessOutputListener
{
	final List paths;
	final StatusCommand command;

	StatusPathCollector (StatusCommand command, List paths)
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
		if (line.length() < 3)
			return;
		line = line.substring(3).trim();

		// For a rename, only the new name is kept. `"R  a.txt -> b.txt"` loses its three status
		// characters, becomes `"a.txt -> b.txt"`, and after the arrow yields `"b.txt"`. Lines
		// shorter than three characters are skipped.
		int arrowIndex = line.indexOf("->");
		if (arrowIndex >= 0)
			line = line.substring(arrowIndex + 2);

		paths.add(UrlBuilder.parse(line.trim()));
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
