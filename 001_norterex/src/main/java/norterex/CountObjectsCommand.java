/*
 * Runs `git count-objects -v` and feeds its output to a `CountObjectsParser` that wraps the
 * caller's listener. The parsed result is read after `execute` returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CountObjectsCommand extends PathCommand
{
	public CountObjectsCommand (@NotNull ReviewRef repo, @NotNull CommandTask task)
	{
		super(repo, task);
	}

	public CountObjectsResult countObjects (@NotNull ProcessOutputListener outputListener) throws GitCommandException
	{
		final CountObjectsParser countObjectsParser = new CountObjectsParser(outputListener);
		final GitArgs args = GitArgs.of("count-objects", "-v");
		execute(args, countObjectsParser);
		return countObjectsParser.getResult();
	}
}
