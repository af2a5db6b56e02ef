/*
 * Checks out a branch as a repository operation. A remote branch is turned into the local branch
 * that already tracks it, or else into a new local branch of the same name. Before the checkout it
 * asks TempBranch whether the branch being left should be deleted, and it deletes it only after
 * the checkout has run. An optional listener can then produce the operation's result.
 */
package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CheckoutBranchOperation extends AbstractRepoOperation implements Toggleable
{
	private final RefName branch;
	private final AskPassSource actionContext;
	private final AskPassHandler refContext;
	private final Checkable options;
	private final PostCheckoutListener nextAction;
	private final DialogResultHandler progress;
	private boolean createdLocal;

	public CheckoutBranchOperation(CommentCharProvider repo, RefName branch, @NotNull AskPassSource actionContext, @NotNull AskPassHandler refContext, @NotNull Checkable options, @Nullable PostCheckoutListener nextAction, @NotNull DialogResultHandler progress)
	{
		super(repo);
		this.branch = branch;
		this.actionContext = actionContext;
		this.refContext = refContext;
		this.options = options;
		this.nextAction = nextAction;
		this.progress = progress;
	}

	@Override
	public boolean isExpanded()
	{
		// True only after perform has decided to create a new local branch for a remote one, so
		// this reads false before the operation runs.
		return createdLocal;
	}

	@Override
	public boolean expand(boolean expand)
	{
		// Expanding is never supported, so the state above changes only through perform.
		return false;
	}

	@Override
	@Nullable
	protected OperationResult perform(@NotNull OperationContext context, @NotNull TrailerContext trailer, @NotNull Console console, @NotNull Output output, @NotNull Mode mode, @NotNull CancelToken cancel) throws GitException
	{
		LOG.info("Check out branch " + context + " (branch=" + branch + ")");

		RepoHandle handle = trailer.getRepoHandle();

		RepoRef repoRefs = ModelRefresher.repoRefOf(handle.getConfigReader());

		RefName local = null;
		RefName checkout = this.branch;
		// For a remote branch, prefer an existing local branch whose upstream is that remote
		// branch. If several local branches track it, the last one the loop sees wins.
		if (branch.isRemote()) {

			Set<RefName> branches = repoRefs.getBranches();
			for (RefName candidate : branches) {
				if ((candidate.isLocal()) && (Objects.equals(repoRefs.getUpstream(candidate), branch))) {
					LOG.info("Remote branch " + branch + " is tracked by " + candidate + "; checking out this branch instead.");
					checkout = candidate;
				}
			}

			// No local branch tracks it, so a local branch with the same short name is created. A
			// local branch that already has that name but tracks something else is refused rather
			// than reused.
			if (!checkout.isLocal()) {
				local = RefName.toLocal(checkout);

				if (branches.contains(local)) {
					throw new GitException("Can't checkout branch '" + checkout.getShortName() + "'", "You are trying to check out remote branch '" + checkout.getShortName() + "', but there already exists an unrelated local branch with the same name.");
				}

				createdLocal = true;
			}
		} else if (!checkout.isLocal()) {
			throw new GitException("Can't checkout ref '" + checkout.getName() + "'");
		}

		int i = 0;

		// This must run before the checkout because it reads the current branch, and the checkout
		// changes which branch is current.
		TempBranch temp = TempBranch.findTempBranch(trailer);

		CheckoutAction.checkout(checkout, false, local, true, null, context, trailer, console, output, "Checkout", null, actionContext, refContext, options, mode, cancel, progress);

		// The branch is deleted only once the checkout has moved HEAD off it. When no temp branch
		// was chosen, this does nothing.
		temp.cleanupTempBranch(console.getOutputListener());

		return nextAction != null ? nextAction.postCheckout(checkout, trailer) : null;
	}
}
