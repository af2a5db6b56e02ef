/*
 * Deletes named tags locally and, when requested, from every configured remote. When there are
 * several remotes, preferred ones are moved to the front first. Each tag is removed from the local
 * tag store before any remote push is made. Each remote delete is a push of a refspec aimed at the
 * tag's ref, and its result goes to the console.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeleteTagsCommand extends RepositoryCommand {

  private final List tagNames;
  private final boolean deleteFromRemotes;

  public DeleteTagsCommand(@NotNull ReviewRef reviewRef, @NotNull List tagNames, boolean deleteFromRemotes) {
    super(reviewRef);
    this.tagNames = tagNames;
    this.deleteFromRemotes = deleteFromRemotes;
  }

  @Nullable
  @Override
  protected TrailerAction execute(@NotNull Repository repository, @NotNull TrailerContext repoData, @NotNull Console console, @NotNull Output output,
      @NotNull Mode comType, @NotNull CancelToken cancelToken) throws VcsException {
    log.debug("Delete tag " + repository + " (tagName="+ tagNames +")");
    List<RemoteEntry> remotes = RemoteConfig.ofRepository(repoData.getRepoHandle()).getRemotes();
    // Each preferred remote is inserted at index 0, so later preferred ones come first. For
    // example, [a, b(pref), c(pref)] becomes [c, b, a].
    if (remotes.size() > 1) {
      // move preferred remotes to the top
      List<RemoteEntry> sorted = new ArrayList<RemoteEntry>();
      for (RemoteEntry remote : remotes) {
        if (remote.isPreferred()) {
          sorted.add(0, remote);
        } else {
          sorted.add(remote);
        }
      }
      remotes = sorted;
    }
    TagStore tags = repoData.getTagStore();
    for (String tagName : (List<String>) tagNames) {
      // The local tag is removed first, whether or not the remote pushes succeed later.
      tags.delete(tagName, console.getOutputListener());
      if (deleteFromRemotes) {
        for (RemoteEntry remote : remotes) {
          try {
            // The refspec pairs an empty string with the tag's full ref name, the Git push form
            // that removes that ref on the remote.
            List<RefSpec> branchList = Collections.singletonList(RefSpec.of("", RefName.ofTag(tagName).getName(), false));
            ResultReporter.report(repoData.getRemoteOperations().push(remote, branchList, TagOption.off, false, false, null, console.getOutputListener(), comType), console, true);
          } catch (GitException e) {
            console.printError("Failed to delete tag '" + tagName + "' from remote '" + remote.getName() + "'");
          }
        }
      }
    }
    return null;
  }
}
