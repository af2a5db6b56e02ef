/*
 * Checks out a single commit, either onto a named branch or onto an auto-named temp branch. When
 * TempBranch has chosen a current temp branch to drop and no branch was named, that branch is
 * moved to the new commit instead of being deleted. Otherwise the commit is checked out onto the
 * resolved branch and the old temp branch, if any, is deleted afterwards. The result is always
 * null.
 */
package norterex;

import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckoutCommitOperation
  extends AbstractRepoOperation
{
  private final ObjectId commit;
  private final CheckoutTarget target;
  private final AskPassSource actionContext;
  private final AskPassHandler refs;
  private final Checkable parentMonitor;
  private final DialogResultHandler progress;

  public CheckoutCommitOperation(ReviewRef reviewRef, ObjectId commit, @NotNull CheckoutTarget target, @NotNull AskPassSource actionContext, @NotNull AskPassHandler refs, @NotNull Checkable parentMonitor, @NotNull DialogResultHandler progress)
  {
    super(reviewRef);
    this.commit = commit;
    this.target = target;
    this.actionContext = actionContext;
    this.refs = refs;
    this.parentMonitor = parentMonitor;
    this.progress = progress;
  }

  @Override
  @Nullable
  protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel)
    throws GitException
  {
    LOG.info("Check out commit " + context + " (commit=" + commit + ")");

    CommitRef commitTarget = new CommitRef(commit);

    // Computed before any checkout, while the branch being left is still current.
    TempBranch temp = TempBranch.findTempBranch(trailer);


    RefName tempBranch = temp.tempBranch;
    // Reuse path: there is a deletable temp branch and no explicit branch, so one temp branch is
    // recycled instead of creating a new one and deleting the old.
    if ((tempBranch != null) && (target.branch == null))
    {
      // A detached checkout of the commit first takes HEAD off the temp branch, so the branch can
      // be moved.
      CheckoutAction.checkout(commitTarget, true, null, true, null, context, trailer, console, output, "Checkout", null, actionContext, refs, parentMonitor, mode, cancel, progress);

      trailer.getBrancher().moveBranch(tempBranch, commit, "Ref changed by " + AppInfo.getName(), console.getOutputListener());

      // Re-attaches HEAD to the moved branch, which now points at the checked-out commit.
      trailer.getCheckoutCommand().checkout(tempBranch, null, false, false, false, console.getOutputListener(), mode);
    }
    else
    {
      RefName branch = resolveTarget(target, trailer);

      int i = 0;
      CheckoutAction.checkout(commitTarget, false, branch, true, null, context, trailer, console, output, "Checkout", null, actionContext, refs, parentMonitor, mode, cancel, progress);

      // Only after the new branch is checked out is the previous temp branch deleted.
      temp.cleanupTempBranch(console.getOutputListener());
    }

    return null;
  }

  @NotNull
  private static RefName resolveTarget(@NotNull CheckoutTarget target, @NotNull TrailerContext trailer)
    throws GitException
  {
    RefName branch = target.branch;
    if (branch != null) {
      return branch;
    }


    // The short names of all existing branches, used to find a temp name that is free.
    Set<String> set = (Set)BranchRefs.branches(trailer.getRepoHandle()).stream().map(ref -> ref.getShortName()).collect(Collectors.toSet());

    // Picks the first unused number starting from 1. For example, with prefix "tmp-" and branches
    // tmp-1 and tmp-2 present, tmp-1 and tmp-2 are skipped and tmp-3 is returned.
    for (int i = 1; i < 2147483647; i++) {
      String name = target.tempPrefix + i;
      if (!set.contains(name)) {
        branch = RefName.ofBranch(name);
        break;
      }
    }

    // Reached only if every number from 1 up to the int limit is taken.
    if (branch == null) {
      throw new GitException("Could not auto-create temp branch name");
    }

    CheckoutCommand.checkoutKey.info("Auto-creating temp branch '" + branch.getShortName() + "'.");
    return branch;
  }
}
