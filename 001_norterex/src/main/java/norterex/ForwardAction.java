/*
 * Wraps the navigation history's forward step as an action, enabled whenever the forward stack
 * holds at least one entry.
 */
package norterex;

class ForwardAction extends ChangeAction {

  final NavigationHistory history;

  ForwardAction(NavigationHistory history, String title) {
    super(title);

    this.history = history;
  }

  @Override
  protected boolean isEnabled() {
    return this.history.forwardStack.size() >= 1;
  }

  @Override
  protected void perform() {
    this.history.goForward();
  }

}
