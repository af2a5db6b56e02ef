/*
 * Dialog action whose onConfirm runs the stored action; MoveAndSquashCommit uses it for squash
 * confirmation.
 */
package norterex;

class SquashConfirmCallback extends DialogAction {
  final Runnable action;

  final MoveAndSquashCommit owner;

  SquashConfirmCallback(MoveAndSquashCommit owner, Runnable action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  protected void onConfirm() {
    this.action.run();
  }
}
