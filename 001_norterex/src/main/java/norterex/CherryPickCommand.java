/*
 * Runs `git cherry-pick` and its abort, continue and skip follow-ups. The two pick variants
 * assemble options and either an explicit commit list or a single id or range. Both accept exit
 * code 1 through the GitOperation overload that tolerates listed codes when Git wrote error
 * output. Even then, an error whose last line ends with "aborting" still throws. An exit code of 1
 * without any error output also fails.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CherryPickCommand extends PathCommand
{
  public CherryPickCommand(@NotNull ReviewRef reviewRef, @NotNull CommandTask context)
  {
    super(reviewRef, context);
  }

  /**
   * Cherry-picks the specified commits.
   */
  public void cherryPick(@NotNull List commits, boolean commit, boolean emptyEnabled, boolean recordOrigin, @NotNull UrlBuilder subtree, @NotNull ProcessOutputListener listener)
      throws CommandException, GitProcessException, GitNotFoundException
  {
    GitArgs args = new GitArgs("cherry-pick");
    if (!commit)
      args.add("--no-commit");
    // The option is added only when Git is 1.7.11 or newer, so older Git ignores emptyEnabled.
    if (emptyEnabled && GitExecutable.isVersionAtLeast(getVersion(), "1.7.11"))
      args.add("--allow-empty");
    // The mainline is fixed to parent 1, so merge commits are picked against their first parent.
    args.add("--mainline");
    args.add("1");
    if (recordOrigin)
      args.add("-x");
    // Each list element is cast to ObjectId, so any other element type throws ClassCastException.
    for (Object commit1 : commits)
      args.add(((ObjectId)commit1).getName());
    // Only non-root subtrees switch to the subtree strategy, using the subtree's path.
    if (!subtree.isRoot())
    {
      args.add("--strategy=subtree");
      args.add("-Xsubtree=" + subtree.getPath());
    }
    execute(args, new OutputHandler(listener, null, true), new int[] {1});
  }

  public void abortCherryPick(@NotNull ProcessOutputListener listener) throws CommandException
  {
    execute(GitArgs.of("cherry-pick", "--abort"), listener, ExecutionOptions.defaults(), null, null);
  }

  public void continueCherryPick(@NotNull ProcessOutputListener listener) throws CommandException
  {
    execute(GitArgs.of("cherry-pick", "--continue"), listener, ExecutionOptions.defaults(), null, null);
  }

  public void skipCherryPick(@NotNull ProcessOutputListener listener) throws CommandException
  {
    execute(GitArgs.of("cherry-pick", "--skip"), listener, ExecutionOptions.defaults(), null, null);
  }

  /**
   * Picks the single commit id if given, else the commits after first (all if null) up to last.
   * @param allowEmptyMessage keep commits without a message
   */
  public void cherryPick(@Nullable MergeSource first, @Nullable ObjectId id, @NotNull MergeSource last, boolean allowEmptyMessage, boolean allowEmpty,
      boolean recordOrigin, @NotNull ProcessOutputListener listener, @NotNull Mode mode) throws CommandException
  {
    GitArgs args = new GitArgs("cherry-pick");
    if (allowEmptyMessage)
      args.add("--allow-empty-message");
    if (allowEmpty)
      args.add("--allow-empty");
    if (recordOrigin)
      args.add("-x");
    // The revision comes from id first, then from a range, then from last alone. With id null,
    // first=A and last=B gives "A..B", which picks the commits after A up to B. With first also
    // null, only B is picked.
    args.add(id != null ? id.getName() : first != null ? first.getName() + ".." + last.getName() : last.getName());
    execute(args, new OutputHandler(listener, null, true), new int[] {1});
  }
}
