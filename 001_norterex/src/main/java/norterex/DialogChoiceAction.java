package norterex;

/** What a dialog with two choices does with the one chosen; nothing when it is closed without a choice. */
public abstract class DialogChoiceAction {

    /**
     * Runs for the first choice; executeSecond runs for the second.
     */
    protected abstract void executeFirst();

    protected abstract void executeSecond();
}
