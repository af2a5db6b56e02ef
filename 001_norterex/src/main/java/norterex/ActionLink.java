package norterex;

import org.jetbrains.annotations.NotNull;

/** An action of a view's menu that does its work in {@link #onSelect()}; may be hidden or shown checked. */
public abstract class ActionLink extends ChangeAction {

    private boolean visible = true;

    protected ActionLink(@NotNull String label) {
        super(label);
    }

    protected abstract void onSelect();

    @Override
    protected void perform() {
        onSelect();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // update runs on every call, even when the visibility does not change.
        update();
    }

    public void setChecked(boolean checked) {
        // Only on or off; this method never sets any other check state.
        setCheckState(checked ? CheckState.on : CheckState.off);
    }
}
