package norterex;

class ReloadTask extends ChangeAction {

    final com.miratra.norterex.Application owner;

    ReloadTask(com.miratra.norterex.Application owner) {
        this.owner = owner;

        setEnabled(owner.getReloadAction().isEnabled());
        setCheckState(CheckState.off);
    }

    @Override
    protected void perform() {
        this.owner.getReloadAction().reload();
    }

}
