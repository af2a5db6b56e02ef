/*
 * Builds and runs `git checkout` command lines: switching to a merge source, restoring paths from
 * the index or HEAD, and taking one side of a conflict. Path variants go through runWithPathspec.
 * Switching branches also runs a FileCheckout around the Git call.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckoutCommand2 extends PathspecCommand
{
  private final CommitMessageEditor buffer;

  public CheckoutCommand2(@NotNull ReviewRef reviewRef, @NotNull CommandTask context, @NotNull CommitMessageEditor buffer, @NotNull TempFactory monitor)
  {
    super(reviewRef, context, monitor);
    this.buffer = buffer;
  }

  /**
   * Checkout branches.
   * @param branch if not null, create the given branch
   * @param keepOtherWorktrees if false, use the <code>--ignore-other-worktrees</code> option (Git 2.5 or newer)
   */
  public void checkout(MergeSource checkoutMerge, @Nullable String branch, boolean force, boolean quiet, boolean keepOtherWorktrees, @NotNull ProcessOutputListener listener,
      Mode mode) throws GitException
  {
    GitArgs args = new GitArgs("checkout");
    // The caller's quiet flag is only the fallback for the core.checkout.quiet preference, so the
    // preference decides when set.
    if (Preferences.getBoolean("core.checkout.quiet", quiet))
      args.add("--quiet");
    if (branch != null)
    {
      args.add("-b");
      args.add(branch);
    }
    if (force)
      args.add("-f");
    // The option is added only for Git 2.5 or newer, so on older versions keepOtherWorktrees=false
    // has no effect.
    if (!keepOtherWorktrees && GitExecutable.isVersionAtLeast(getVersion(), "2.5"))
      args.add("--ignore-other-worktrees");
    args.add(RefName.toRefSpec(checkoutMerge));
    // The FileCheckout is created before Git runs and run only after Git has finished, so this
    // order must hold.
    FileCheckout fileCheckout = FileCheckout.create(getRepo(), buffer, getContext(), getTempFactory());
    execute(args, listener, ExecutionOptions.defaults(), null, new ProgressHandler(mode, "Checking out files: "));
    fileCheckout.run(listener, mode);
  }

  public void checkout(List paths, boolean all, @NotNull ProcessOutputListener listener, Mode mode)
  {
    GitArgs args = new GitArgs("checkout");
    // With HEAD, files are restored from the last commit rather than from the index.
    if (all)
      args.add("HEAD");
    runWithPathspec(args, paths, listener, mode);
  }

  public void checkout(List paths, @NotNull MergeSide ourTheirs, @NotNull ProcessOutputListener listener, Mode mode)
  {
    GitArgs args = new GitArgs("checkout");
    // Each MergeSide maps to one Git option. Any other value raises UnknownTypeException instead
    // of running a plain checkout.
    if (ourTheirs == MergeSide.ours)
      args.add("--ours");
    else if (ourTheirs == MergeSide.theirs)
      args.add("--theirs");
    else if (ourTheirs == MergeSide.conflict)
      args.add("--merge");
    else
      throw new UnknownTypeException(String.valueOf(ourTheirs));
    runWithPathspec(args, paths, listener, mode);
  }

  /**
   * Reverts the working tree modifications using <code>git checkout .</code>.
   */
  public void checkout(@NotNull ProcessOutputListener listener) throws CommandException
  {
    execute(GitArgs.of("checkout", "."), listener);
  }
}
