/*
 * On confirm, sets the owner's resetFlag and then calls ResetFlagOwner.applyResetFlag, so that
 * call sees the flag already set.
 */
package norterex;

class ResetFlagTask extends DialogAction {
    final ResetFlagOwner owner;ResetFlagTask(ResetFlagOwner owner){super();this.owner=owner;}
	@Override
	protected void onConfirm() {
		owner.resetFlag = true;
		ResetFlagOwner.applyResetFlag(owner);
	}
}
