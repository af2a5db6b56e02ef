/*
 * Commits the changes of one or more repositories as an entry command, with performOnEntry
 * handling one repository entry. For each entry it stages the include paths that belong to that
 * repository and makes sure an initial commit exists. It then looks up split-commit author info,
 * commits, and stores the sign-off choice in the config. Next it builds the trailer action and
 * runs the optional post-commit hook, sharing progress between one or two slices. The changed
 * notification for the entry is sent from a finally block, so listeners hear of it even when
 * staging or committing throws.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitAction extends EntryCommand
{
  private final Trailer options;
  private final boolean includeAll;
  private final Collection pathsToInclude;

  private final boolean amend;
  private final boolean signOff;
  private final boolean noVerify;
  private final PostCommitHook hook;


  /**
   * Wraps the single repository in a singleton set; pathsToInclude may span several repositories
   * and is filtered per entry in performOnEntry.
   */
  public static CommitAction forChange(ReviewRef repository, Trailer options, Collection pathsToInclude, boolean amend,
    boolean includeAll, boolean signOff, boolean noVerify, @Nullable PostCommitHook hook)
  {
    return new CommitAction(Collections.singleton(repository), options, pathsToInclude, amend, includeAll, signOff, noVerify,
      hook);
  }

  /**
   * Passes an empty include list and includeAll false, so performOnEntry stages nothing before
   * committing.
   */
  public static CommitAction forChanges(Set changes, Trailer options, boolean amend, boolean signOff,
    boolean noVerify, @Nullable PostCommitHook hook)
  {
    return new CommitAction(changes, options, Collections.emptyList(), amend, false, signOff, noVerify, hook);
  }

  /**
   * Writes the flag to the repository config only when it differs from the stored value, so an
   * unchanged flag causes no save; a GitException is logged as a warning and not rethrown.
   */
  public static void setSignOff(@NotNull ConfigReader config, boolean signOff)
  {
    try
    {
      LayeredConfig gitConfig = LayeredConfig.open(config.getDirectory(), config.getConfig());

      if (gitConfig.getBoolean(ConfigKey.NORTEREX_GUI_SIGN_OFF) == signOff) return;

      gitConfig.setBoolean(ConfigKey.NORTEREX_GUI_SIGN_OFF, signOff);
      gitConfig.save();
    }
    catch (GitException x)
    {
      LoggerFactory.getLogger("commit").warn("Failed to write signOff state", x);
    }
  }


  private CommitAction(Set changes, Trailer options, Collection pathsToInclude, boolean amend, boolean includeAll,
    boolean signOff, boolean noVerify, @Nullable PostCommitHook hook)
  {
    super(changes, false);
    this.options = options;
    this.pathsToInclude = pathsToInclude;
    this.amend = amend;
    this.includeAll = includeAll;
    this.signOff = signOff;
    this.noVerify = noVerify;
    this.hook = hook;
  }


  @Override
  @Nullable
  protected TrailerAction performOnEntry(@NotNull RepositoryFile change, @NotNull TrailerContext context, @NotNull Console console,
    @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancelToken)
    throws GitException
  {
    logger.debug("Commit " + change + " (amend=" + amend + ";sign-off=" + signOff + ";no-verify=" + noVerify + ";pathsToInclude=" +
      pathsToInclude + ")");

    // One slice for the commit plus one for the hook when present: with a hook steps is 2, the
    // commit gets slice 0 and the hook slice 1.
    int steps = 1;
    if (hook != null) steps++;

    List paths = new ArrayList<>();
    // Keeps only include paths whose repository is this entry's repository, compared by identity.
    for (RepositoryFile c : (Collection<RepositoryFile>) pathsToInclude) if (change.getRepository() == c.getRepository()) paths.add(c.getFile());

    int step = 0;
    try
    {
      ProcessOutputListener consoleListener = console.getOutputListener();

      // Staging runs with Mode.NONE, so it reports no progress and takes no slice of its own.
      if (paths.size() > 0) context.getStager().stage(paths, true, true, consoleListener, Mode.NONE);

      CommitActions.createInitialCommit(console, context);
      AuthorInfo splitCommit = CommitActions.findSplitCommit(context.getRepoHandle().getConfigReader());

      context.getCommitter().commitMerge(options.getKey(), amend, includeAll, true, signOff, noVerify, splitCommit, consoleListener,
        ProgressSlices.slice(mode, step, steps));
      // Reached only when the commit returns normally; a throwing commit leaves the stored
      // sign-off flag untouched.
      setSignOff(context.getRepoHandle().getConfigReader(), signOff);

      TrailerAction trailerAction = options.createAction(context);

      step++;

      if (hook != null) hook.execute(context, console, ProgressSlices.slice(mode, step, steps), cancelToken);

      return trailerAction;
    }
    finally { output.notifyChanged(change, ChangeType.MODIFIED, false); }
  }

}
