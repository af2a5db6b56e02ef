/*
 * Sorts a selection of files, as a status visitor, into files to stage and files in merge
 * conflict, filling the lists the caller passes in. It works on a private copy of the selection
 * and removes each file on its first visit. A file reported twice, or one outside the selection,
 * is therefore ignored.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

final class CommitFileCollector extends StatusVisitor
{
  private final Set remaining;
  private final List toStage;
  private final List unmerged;


  public CommitFileCollector(Collection remaining, List toStage, List unmerged)
  {
    super(CancelToken.NONE);
    this.remaining = new HashSet(remaining);
    this.toStage = toStage;
    this.unmerged = unmerged;
  }


  @Override
  public void visitUpdate(@NotNull FileStatusUpdate store)
  {
    UrlBuilder file = store.getFile();
    if (!remaining.remove(file)) return;

    WorkTreeStatus worktree = store.getWorkTreeStatus();
    WorkTreeChange worktreeChange = worktree != null ? worktree.getChange() : null;
    IndexState state = store.getIndexStatus().getState();

    // A file deleted both in the work tree and in the index needs neither staging nor conflict
    // handling.
    if (worktreeChange == WorkTreeChange.DELETED && state == IndexState.DELETED) return;

    // Unmerged work-tree state wins over index state; otherwise already staged files are skipped
    // and all others are queued for staging.
    if (worktreeChange == WorkTreeChange.UNMERGED) unmerged.add(file); else
    if (IndexState.isStaged(state))                return;            else
                                                   toStage.add(file);
  }

  @Override
  public void visitStatus(@NotNull FileStatusUpdate status)
  {
    UrlBuilder file = status.getFile();
    if (!remaining.remove(file)) return;

    // Files that FileStates reports unchanged need no staging; any other state is queued.
    if (FileStates.isUnchanged(status.getState(), true)) return;

    toStage.add(file);
  }

}
