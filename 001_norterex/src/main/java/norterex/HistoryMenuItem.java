/*
 * Menu entry that jumps back several steps at once and keeps the skipped positions reachable by
 * going forward.
 */
package norterex;

class HistoryMenuItem extends ChangeAction {
  final int index;
  final BranchAnchor entry;
  final BackAction owner;

  HistoryMenuItem(BackAction owner, String text, int index, BranchAnchor entry) {
    super(text);

    this.owner = owner;
    this.index = index;
    this.entry = entry;
  }

  @Override
  protected void perform() {
    // Moves every entry above the index to the front of the forward stack in order: for back
    // [A,B,C,D] and index 1, forward starts [C,D] and B becomes current.
    for (int i = this.owner.history.backStack.size() - 1; i > this.index; i--) {
      this.owner.history.forwardStack.add(0, (BranchAnchor) this.owner.history.backStack.removeLast());
    }

    this.owner.history.navigateTo(this.entry);
  }

}
