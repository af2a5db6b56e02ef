/*
 * Repository command that renames a branch: it passes the old ref's short name and the new name to
 * the branch operations and sends output to the console listener.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RenameBranchCommand extends RepositoryCommand {

  private final RefName oldRef;
  private final String newName;

  public RenameBranchCommand(ReviewRef reviewRef, RefName oldRef, String newName) {
    super(reviewRef);
    this.oldRef = oldRef;
    this.newName = newName;
  }

  @Nullable
  @Override
  protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext repoData,
      @NotNull Console console, @NotNull Output output, @NotNull Mode comType,
      @NotNull CancelToken cancelToken) throws VcsException {
    log.debug("Rename branch " + repository + " (newName="+ newName +";oldRef="+ oldRef +")");
    // The new name is used exactly as entered, with no prefix added.
    repoData.getBranchOperations().rename(oldRef.getShortName(), newName, console.getOutputListener());
    return null;
  }
}
