/*
 * Deletes a list of remote branches as a repository command. The constructor checks that every ref
 * is remote. execute walks the refs with a progress iterator and asks the remote operations to
 * delete each branch's short name on its remote, reporting each result to the console.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteRemoteBranchesCommand extends RepositoryCommand {

  private final List branches;

  public DeleteRemoteBranchesCommand(@NotNull ReviewRef reviewRef, @NotNull List branches) {
    super(reviewRef);
    this.branches = branches;
    // Each ref must be remote, because execute needs its remote name.
    for (RefName branch : (List<RefName>) branches) {
      Check.isTrue(branch.isRemote());
    }
  }

  @Nullable
  @Override
  protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext repoData, @NotNull Console console, @NotNull Output output,
      @NotNull Mode comType, @NotNull CancelToken cancelToken) throws GitException {
    ProcessOutputListener listener = console.getOutputListener();
    for (ProgressIterator iterator = new ProgressIterator(branches, comType); iterator.hasNext(); ) {
      RefName branch = (RefName) iterator.next();
      log.debug("Remove branch " + branches + " from " + branch.getRemote() + " for " + repository + ".");
      // The remote comes from the ref itself, so refs on different remotes can go through one
      // command.
      RemoteName remote = branch.requireRemote();
      ResultReporter.report(repoData.getRemoteOperations().deleteBranch(remote, branch.getShortName(), listener, iterator), console, true);
    }
    return null;
  }
}
