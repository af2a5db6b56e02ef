/*
 * A dialog action that, once confirmed, checks out the stored commit to the ref picked in the
 * owning CheckoutDialog, using the temp-branch prefix it holds as the fallback name prefix.
 */
package norterex;

class CheckoutCallback extends DialogAction
{
  final CheckoutDialog owner;
  final String branchName;
  final ObjectId commit;
  final CommentCharProvider commitRef;
  final ActionContext actionContext;
  final AppContext repository;
  final DialogResultHandler progress;

  CheckoutCallback(CheckoutDialog owner, String branchName, ObjectId commit, CommentCharProvider commitRef, ActionContext actionContext, AppContext repository, DialogResultHandler progress)
  {
    this.owner = owner;
    this.branchName = branchName;
    this.commit = commit;
    this.commitRef = commitRef;
    this.actionContext = actionContext;
    this.repository = repository;
    this.progress = progress;
  }

  @Override
  protected void onConfirm()
  {
    // The dialog's selected ref is read only at confirm time, so it reflects what the user chose,
    // not what was selected when the callback was built.
    CheckoutCommand.checkoutWithTarget(CheckoutTarget.of(owner.getSelectedRef(), branchName), commit, commitRef, actionContext, repository, progress);
  }
}
