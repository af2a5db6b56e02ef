package norterex;

/** What a dialog does with its answer: {@link #onConfirm()} when confirmed, {@link #onDecline()} otherwise. */
public abstract class DialogAction {

    protected abstract void onConfirm();

    /**
     * Does nothing by default, so only actions that care about a decline override it.
     */
    protected void onDecline() {
    }
}
