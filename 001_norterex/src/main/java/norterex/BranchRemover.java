package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Deletes a branch and cleans up what refers to it: branch configuration for local branches;
 * tracking upstreams and fetch specs for remote branches.
 */
public class BranchRemover {
  private final RefMultimap branchMap;
  private final BranchDeleter eventBus;
  private final RemoteConfig repoBranches;
  private final TrailerContext repo;

  /**
   * The tracking map is built once here, so tracking entries configured after creation are not
   * cleared by deleteBranch.
   */
  public static BranchRemover create(TrailerContext repo) {
    RefMultimap branchMap = RefMultimap.create();
    RemoteConfig remoteConfig = RemoteConfig.ofRepository(repo.getRepoHandle());
    for (RemoteEntry remote : (List<RemoteEntry>) remoteConfig.getRemotes()) {
      for (BranchEntry remoteBranch : (List<BranchEntry>) remoteConfig.branchesOf(remote)) {
        RefName branch = remoteBranch.getUpstream();

        // ignore entries without an upstream branch
        if (branch == null) {
          continue;
        }

        // register in branch map so the upstream of these branches can be unset later
        branchMap.put(branch, remoteBranch.getRef());
      }
    }

    return new BranchRemover(branchMap, repo.getBranchDeleter(), remoteConfig, repo);
  }

  private BranchRemover(@NotNull RefMultimap branchMap, @NotNull BranchDeleter eventBus,
      @NotNull RemoteConfig repoBranches, @NotNull TrailerContext repo) {
    this.branchMap = branchMap;
    this.eventBus = eventBus;
    this.repoBranches = repoBranches;
    this.repo = repo;
  }

  public void deleteBranch(@NotNull RefName refName, @NotNull ProcessOutputListener sec) throws ConfigException, VcsException, RefException, LockException {
    // remove the branch
    eventBus.delete(refName, sec);

    if (refName.isLocal()) {
      GitFlowConfig.removeConfiguredBranch(refName, repo.getRepoHandle());
    }
    
    if (!refName.isRemote()) {
      // done for non-remote branches
      return;
    }

    // unset the upstream of branches tracking the deleted branch
    for (RefName tracking : (Set<RefName>) branchMap.get(refName)) {
      RemoteConfig.setUpstream(tracking, null, ProcessOutputListener.SILENT, repo);
    }

    // we also might need to unset some branch names for the remote
    for (RemoteEntry remote : (List<RemoteEntry>) repoBranches.getRemotes()) {
      for (RefSpec branch : (List<RefSpec>) remote.getFetchSpecs()) {
        if (refName.equals(branch.getTargetRef())) {
          RefSpecWriter.update(repo.getRepoHandle(), remote, Collections.emptyList(), Collections.singletonList(branch));
        }
      }
    }    
  }
}
