/*
 * Action bound to the show-filter shortcut that asks the given FilterView to show its filter input
 * field when performed.
 */
package norterex;

import com.miratra.norterex.Shortcuts;

class ShowFilterAction extends ChangeAction {

  final FilterView filterInput;

  ShowFilterAction(FilterView filterInput) {
    this.filterInput = filterInput;
    setShortcut(Shortcuts.getShowFilterShortcut());
    setDescription("Show filter input field.");
  }

  @Override
  protected void perform() {
    filterInput.showFilterInput();
  }
}
