/*
 * Assigns changed files through a RefResolver, but only when the target's repository is valid and
 * AssignHelper allows it. If the target carries a commit selection, the selected items' files are
 * assigned against that commit. Otherwise the files come from AssignHelper.
 */
package norterex;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

final class AssignChangesAction extends BaseAction<ActionTarget> {
  private final RefResolverBase delegate;

  public AssignChangesAction(ActionTarget target, SettingsStore options, CacheStore actionContext) {
    super(target);
    // The resolver is created before initialize() runs, so every field is set by the time
    // initialization happens.
    this.delegate = new RefResolver(this, options, actionContext);
    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull ActionTarget target) {
    if (!RepoUtil.isValid(target.getRepo(true))) {
      return false;
    }
    return AssignHelper.canAssign(target);
  }

  @Override
  protected void performAction(@NotNull ActionTarget target) {
    CommentCharProvider chars = target.getRepo(true);
    CommitSelection selection = target.getResult();
    if (selection != null) {
      // Check.notNull requires the selection to name a commit. Each selected item is cast to
      // CommitItem and reduced to its file.
      delegate.assign(chars, Check.notNull(selection.commit), (List)selection.items.stream().map(item -> ((CommitItem)item).getFile()).collect(Collectors.toList()));
      return;
    }
    List paths = getFilesFor(target);
    delegate.assign(chars, paths);
  }

  @NotNull
  private List getFilesFor(@NotNull ActionTarget target) {
    List paths = AssignHelper.getFiles(target);
    return paths;
  }
}
