/*
 * Exposes the navigation history's back step as an action and builds a menu of earlier positions,
 * each labelled from the blame data of the commit its anchor points at; enabling and stepping
 * defer to NavigationHistory, while menu items jump to a chosen depth.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BackAction extends ChangeAction implements MenuContributor {

  private final CommitBlameCache caches;
  private final ActionContext formatter;
  final NavigationHistory history;

  public BackAction(NavigationHistory history, CommitBlameCache caches, ActionContext formatter) {
    super("Back");

    this.history = history;
    this.caches = caches;
    this.formatter = formatter;
  }

  @Override
  protected boolean isEnabled() {
    // The last back-stack entry is the current position, so going back needs at least one more
    // entry below it.
    return this.history.backStack.size() >= 2;
  }

  @Override
  protected void perform() {
    this.history.goBack();
  }

  @Override
  public void fillMenu(@NotNull MenuBuilder menu) {
    int count = 20;

    // Starts at the entry just below the current one and walks toward the oldest, so the most
    // recent earlier position is listed first.
    for (int i = this.history.backStack.size() - 2; i >= 0; i--) {
      // The counter drops before any entry is skipped, so entries without a blame graph or node
      // still use up the limit of 20 items.
      if (--count < 0) {
        break;
      }

      BranchAnchor anchor = (BranchAnchor) this.history.backStack.get(i);
      ConfigCacheEntry request = this.caches.get(anchor.getAnchor());
      CommitBlameGraph blameGraph = request != null ? (CommitBlameGraph) request.value : null;
      if (blameGraph == null) {
        continue;
      }

      Annotation2 node = blameGraph.findNode(anchor.getRef());
      if (node == null) {
        continue;
      }

      BlameLine blame = node.getDetails().getLine();
      StringBuilder lineBuilder = new StringBuilder();

      lineBuilder.append(this.formatter.getDateFormat().format(blame.getDate()));
      lineBuilder.append(" (");
      lineBuilder.append(ObjectIds.shortName(blame.getId()));
      lineBuilder.append(") ");
      lineBuilder.append(Dates.truncate(blame.getSummary(), 100));

      String text = lineBuilder.toString();

      menu.add(new HistoryMenuItem(this, text, i, anchor));
    }
  }

}
