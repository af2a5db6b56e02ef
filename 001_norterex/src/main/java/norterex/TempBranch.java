/*
 * Decides whether the current branch is a temp branch to drop when checking out elsewhere, and
 * deletes it on request. Every "no" case returns a TempBranch with a null branch, so
 * cleanupTempBranch is a no-op. Callers must call findTempBranch before changing the current
 * branch and cleanupTempBranch after HEAD has left it.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class TempBranch
{
  final RefName tempBranch;
  private final TrailerContext repository;

  @NotNull
  public static TempBranch findTempBranch(@NotNull TrailerContext trailer)
    throws GitException
  {
    // The auto-delete setting is off, so no temp branch is ever chosen.
    if (!CheckoutCommand.autoDeleteTempBranchProp.getValue()) {
      return new TempBranch(null, trailer);
    }

    RepoHandle handle = trailer.getRepoHandle();
    // The prefix is read from the repository's config at its path, and an unset prefix also turns
    // the feature off.
    String prefix = LineSplitter.nullToEmpty(LayeredConfig.open(handle.getPath(), handle.getConfigSource()).get(ConfigKey.NORTEREX_GUI_PREFIX_ADD_TEMP_BRANCH));
    if (prefix.isEmpty()) {
      return new TempBranch(null, trailer);
    }
    RefName current = handle.getCurrentBranch();
    // Only a current branch whose short name starts with the prefix counts, so a detached HEAD is
    // never deleted.
    if ((current == null) || (!current.getShortName().startsWith(prefix))) {
      return new TempBranch(null, trailer);
    }

    // A branch that maps to a remote target is kept.
    if (RemoteConfig.ofRepository(handle).mapToTarget(current) != null) {
      return new TempBranch(null, trailer);
    }
    ConfigReader config = handle.getConfigReader();
    Filter filter = Filter.of(config, true);


    // The walk starts at the current branch's commit, with every other branch's commit marked
    // uninteresting.
    GraphWalker walker = GraphWalkerFactory.create(filter, Set.of(), config).build();

    int i = 0;
    for (RefName ref : (Set<RefName>) filter.getRefs()) {
      if (ref.isBranch()) {
        ObjectId commit = filter.commitOf(ref);
        if (!ref.equals(current)) {
          walker.markUninteresting(commit);
        }
        else {
          walker.markStart(commit);
          i = 1;
        }
      }
    }
    // No branch in the ref list matched the current branch, so it has no commit to start from.
    if (i == 0) {
      throw new GitException("Could not determine commit for '" + current.getShortName() + "'.", "This is unexpected. Did you remove the branch outside of NorteRex?");
    }

    // Following its log message, the branch is kept when its commits are not reachable from
    // another branch, so unique work is not deleted.
    if (!walker.isReachable()) {
      CheckoutCommand.checkoutKey.info("Keeping temp branch '" + current.getShortName() + "' because it's not reachable from any other branch.");
      return new TempBranch(null, trailer);
    }

    CheckoutCommand.checkoutKey.info("Deleting temp branch '" + current.getShortName() + "'.");
    return new TempBranch(current, trailer);
  }

  public TempBranch(@Nullable RefName tempBranch, @NotNull TrailerContext repository)
  {
    this.tempBranch = tempBranch;
    this.repository = repository;
  }

  public void cleanupTempBranch(@NotNull ProcessOutputListener listener)
    throws GitException
  {
    // Nothing was chosen for deletion.
    if (tempBranch == null) {
      return;
    }
    repository.getBranchOperations().delete(tempBranch, listener);
  }
}
