/*
 * Shows the changes of a selected RevisionEntry as a tree and keeps a flag for whether that
 * selection is an amend. Both selectEntry and refreshSelection go through applySelection, which
 * stores the new flag and then either does nothing, clears the selection, resets the view, or only
 * updates the node with a chosen scroll mode. The stored flag is read later by createSource,
 * canSelect, installListener and getSelectionListener, so they follow the latest applySelection
 * call. Node lookup by index is delegated to the selector given through setSelector.
 */
package norterex;

import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unchecked")
public final class ChangeTreePanel extends TreePanelBase<RevisionEntry, TreeSource> {
  private boolean amending;
  /**
   * Must be set through setSelector before getNodeAt runs, since getNodeAt dereferences it without
   * a check.
   */
  private SelectionSetter selector;

  public ChangeTreePanel(@NotNull final RevisionModel model, @NotNull final Settings settings, @NotNull final RefProvider refProvider, @NotNull final ListenerRegistry listeners, final Tooltip tooltip, @NotNull final DialogResultHandler dialogHandler, final ViewState viewState, @NotNull final RefChangeHandler refChangeHandler, final Decorator decorator, @NotNull final TreeViewBridge treeBridge, @NotNull final ActionContext actionContext, final TreeHelper treeHelper, final ShellHelper shellHelper, final Composite composite) {
    super(model, settings, refProvider, listeners, tooltip, dialogHandler, viewState, refChangeHandler, decorator, treeBridge, true, actionContext, treeHelper, shellHelper, composite);
    this.setFlat(false);
  }

  @NotNull
  @Override
  protected UrlBuilder getRevision(@NotNull final RevisionEntry entry) {
    final UrlBuilder rev = entry.getRevision();
    return rev;
  }

  @NotNull
  @Override
  protected ReviewRef getTree(@NotNull final RevisionEntry entry) {
    final CommentCharProvider repoData = entry.getRepoData();
    return repoData;
  }

  @Override
  protected void updateSelection(@NotNull final RevisionEntry entry, @NotNull final TreeSource source) {
    // Labels are installed first and the listener chosen second, both from the current amending
    // flag, so an amend selection gets amend labels and the owner-specific listener.
    this.installListener();
    this.setSelectionListener(this.getSelectionListener(entry));
  }

  @Override
  protected boolean isSelected(final TreeEntry treeEntry) {
    final RevisionEntry entry = (RevisionEntry) this.getSelection();
    // A null selection never matches; otherwise the tree entry matches when its id equals the
    // selected entry's revision.
    return entry != null && entry.getRevision().equals(treeEntry.getId());
  }

  @Override
  @Nullable
  protected RevisionEntry getNodeAt(final int index) {
    return this.selector.getNodeAt(index);
  }

  @Override
  @NotNull
  protected TreeSource createSource(@NotNull final RevisionEntry entry) {
    return new RevisionDiffSource(entry, this.amending, this.actionContext);
  }

  @Override
  protected boolean canSelect(@NotNull final RevisionEntry entry) {
    // While amending, no entry can be selected, whatever the entry is.
    return !this.amending;
  }

  @Override
  protected void refreshSelection() {
    // Re-applies the current selection with the flag unchanged, so it only does work when the view
    // is dirty, its identity changed or Revisions.needsRefresh asks for it.
    this.applySelection((RevisionEntry) this.getSelection(), this.amending);
  }

  public void setSelector(@NotNull final SelectionSetter selector) {
    this.selector = selector;
  }

  public void selectEntry(@NotNull final SelectionEntry selection) {
    this.applySelection((RevisionEntry) selection.getNode(), selection.isAmending());
  }

  private void applySelection(@Nullable final RevisionEntry entry, final boolean newAmending) {
    final RevisionEntry prevNode = (RevisionEntry) this.getSelection();

    final boolean wasAmending = this.amending;
    // Stored before any return, so a null entry that clears the selection still records the new
    // mode.
    this.amending = newAmending;

    final boolean amendingDiff = wasAmending != newAmending;
    final boolean sameRepoAndHead = isSameRevision(prevNode, entry);
    // sameView holds when both entries are null, or both are present with equal repository, head
    // and key, and the view is not dirty; one null and one present gives false.
    boolean sameView = prevNode != null || entry == null;
    sameView = sameView && (prevNode == null || entry != null);
    sameView = sameView && (prevNode == null || isSameView(prevNode, entry));
    sameView = sameView && (!this.isDirty());

    final boolean canChooseView = prevNode != null && entry != null && Revisions.needsRefresh(prevNode, entry);
    if (sameView && !canChooseView && !amendingDiff && !this.isDirty()) {
      return;
    } else {
      if (entry == null) {
        this.clearSelection();
        return;
      }

      // With the same view and mode, the early exit was skipped only because a refresh is needed,
      // which the check asserts; the view itself is kept.
      if (sameView && !amendingDiff) {
        Check.isTrue(canChooseView);
      } else if (!sameRepoAndHead) {
        this.resetView();
        this.refreshView();
      }

      ScrollMode preferredScroll;
      // Without a previous selection the view scrolls to the first change; otherwise computeScroll
      // picks from revision identity and the old and new modes.
      if (prevNode != null) {
        preferredScroll = computeScroll(sameRepoAndHead, wasAmending, newAmending, false, false);
      } else {
        preferredScroll = ScrollMode.TO_FIRST_CHANGE;
      }

      this.updateNode(entry, preferredScroll);
    }
  }

  private Consumer getSelectionListener(final RevisionEntry entry) {
    // In amend mode the listener is bound to the entry's owner id; otherwise the shared action
    // listener is used.
    if (this.amending) {
      return this.listenerForOwner(entry.getOwnerId());
    }

    return this.actionListener;
  }

  private void installListener() {
    if (this.amending) {
      this.setCommitListener(new AmendChangeLabels(this));
    } else {
      this.setCommitListener(new PlainChangeLabels(this));
    }
  }

  /**
   * Two nulls count as the same and one null as different; otherwise repository locations must
   * match and head ids be equal.
   */
  private static boolean isSameRevision(@Nullable final RevisionEntry first, @Nullable final RevisionEntry second) {
    if (first != null && second != null) {
      return FileLocation.matches(first.getRepoData(), second.getRepoData()) && Objects.equals(first.getHeadId(), second.getHeadId());
    } else {
      return first == null && second == null;
    }
  }

  private static boolean isSameView(final RevisionEntry first, final RevisionEntry second) {
    // Same view needs the same revision plus an equal RevisionKeys key.
    return isSameRevision(first, second) && Objects.equals(RevisionKeys.keyOf(first), RevisionKeys.keyOf(second));
  }
}
