/*
 * On confirming the overwrite dialog, marks the page's overwrite as confirmed and runs its base
 * Next step.
 */
package norterex;

class OverwriteConfirmAction
  extends DialogAction
{
  final CheckoutTarget3 owner;
  
  OverwriteConfirmAction(CheckoutTarget3 owner)
  {
    this.owner = owner;
  }
  
  @Override
  protected void onConfirm()
  {
    owner.overwriteConfirmed = true;
    owner.callSuperBeforeRun();
  }
}
