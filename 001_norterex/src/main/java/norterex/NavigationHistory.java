/*
 * Keeps a back and forward stack of selected anchors for a file model, recording each selection
 * the model reports and replaying entries by selecting them again. The last back-stack entry
 * stands for the current selection. A counter marks selections made by the history itself so the
 * model's change events do not record them, and a change of model version discards both stacks.
 * Stack changes refresh the enabled state of the back and forward actions.
 */
package norterex;

import java.util.LinkedList;

public class NavigationHistory {
  final LinkedList backStack = new LinkedList();
  final LinkedList forwardStack = new LinkedList();

  private final FileModel model;
  private final ChangeAction backAction;
  private final ChangeAction forwardAction;
  /**
   * Nesting depth of navigateTo calls; while it is above zero, change events are ignored.
   */
  private int navigating;
  private int lastModelVersion = 0;

  public NavigationHistory(final FileModel model, CommitBlameCache caches, ActionContext actionContext) {
    this.model = model;

    this.model.events().addListener(e -> {
      if (this.navigating > 0) {
        return;
      }

      int version = model.getModelVersion();
      // Anchors recorded under an earlier model version are dropped, and the current selection
      // starts a fresh history.
      if (version != this.lastModelVersion) {
        this.backStack.clear();
        this.forwardStack.clear();

        this.lastModelVersion = version;
      }

      BranchAnchor anchor = model.getSelectedAnchor();
      if (anchor == null) {
        return;
      }

      pushHistory(anchor);
    }, new String[]{"model-data-changed"});

    this.backAction = new BackAction(this, caches, actionContext);
    this.forwardAction = new ForwardAction(this, "Forward");
    updateActions();
  }

  public ChangeAction getBackAction() {
    return this.backAction;
  }

  public ChangeAction getForwardAction() {
    return this.forwardAction;
  }

  final void goBack() {
    if (this.backStack.size() < 2) {
      return;
    }

    // The current entry moves to the front of the forward stack, and the entry below it becomes
    // current.
    BranchAnchor anchor = (BranchAnchor) this.backStack.removeLast();
    this.forwardStack.add(0, anchor);
    navigateTo((BranchAnchor) this.backStack.getLast());
  }

  final void goForward() {
    if (this.forwardStack.size() < 1) {
      return;
    }

    // The nearest forward entry is pushed back onto the back stack and becomes current again.
    BranchAnchor anchor = (BranchAnchor) this.forwardStack.removeFirst();
    this.backStack.add(anchor);
    navigateTo(anchor);
  }

  final void navigateTo(BranchAnchor anchor) {
    // The finally block restores the counter even if selecting throws; otherwise every later
    // selection would go unrecorded.
    this.navigating++;
    try {
      this.model.selectAnchor(anchor, null, false, false);
    } finally {
      this.navigating--;
    }

    updateActions();
  }

  private void pushHistory(BranchAnchor anchor) {
    // Repeated events for the same selection add nothing; equality is checked only against the top
    // entry.
    if (this.backStack.size() > 0) {
      BranchAnchor top = (BranchAnchor) this.backStack.getLast();
      if (top.equals(anchor)) {
        return;
      }
    }

    this.backStack.add(anchor);
    // A new selection branches off, so positions that were reachable by going forward are
    // discarded.
    this.forwardStack.clear();

    updateActions();
  }

  private void updateActions() {
    this.backAction.update();
    this.forwardAction.update();
  }

}
