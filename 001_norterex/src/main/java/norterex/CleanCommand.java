/*
 * Runs `git clean`, either as a dry run that collects the paths Git would remove or as a forced
 * removal. Both share the flags built from CleanMode and the directories switch.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CleanCommand extends PathCommand
{
  public CleanCommand(@NotNull ReviewRef reviewRef, @NotNull CommandTask context)
  {
    super(reviewRef, context);
  }

  /**
   * Returns a list of files that would be cleaned.
   */
  public List listRemovable(@NotNull CleanMode mode, boolean directories, ProcessOutputListener listener) throws CommandException
  {
    GitArgs args = buildArgs(mode, directories);
    // The dry run changes nothing; DryRunCollector picks out the reported paths while still
    // forwarding the output.
    args.add("--dry-run");
    DryRunCollector dryRunCollector = new DryRunCollector(listener);
    execute(args, dryRunCollector);
    return dryRunCollector.removed;
  }

  public void clean(@NotNull CleanMode mode, boolean directories, ProcessOutputListener listener) throws CommandException
  {
    GitArgs args = buildArgs(mode, directories);
    // Without --force, Git by default refuses to delete anything.
    args.add("--force");
    execute(args, listener);
  }

  @NotNull
  private GitArgs buildArgs(@NotNull CleanMode mode, boolean directories)
  {
    GitArgs args = new GitArgs("clean");
    // The untracked mode adds no flag, since plain `git clean` already targets untracked,
    // non-ignored files.
    if (mode == CleanMode.untrackedAndIgnored)
      args.add("-x");
    else if (mode == CleanMode.ignored)
      args.add("-X");
    if (directories)
      args.add("-d");
    return args;
  }
}
