package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the row selected in a log, for the rows it accepts. */
public abstract class BaseRowFilter extends ChangeAction {

    @NotNull
    private final LogRow row;

    protected BaseRowFilter(@NotNull LogRow row) {
        this.row = row;
    }

    /** Names the action. */
    protected void setNameSuffix(@NotNull String suffix) {
        // The suffix becomes the whole name.
        setName(suffix);
    }

    /** Shows the action's state again. */
    protected void updateState() {
        update();
    }

    /** Whether the row has an entry. */
    protected boolean accepts(@NotNull LogRow o) {
        return o.getEntry() != null;
    }

    /**
     * Subclasses may call accepts(LogRow) inside this overload to require an entry.
     */
    protected abstract boolean accepts(@NotNull Object o);

    /** Runs the action on the row. */
    protected abstract void onChanged(@NotNull Object o);

    @Override
    protected boolean isEnabled() {
        // The cast picks the abstract overload, not the LogRow one.
        return accepts((Object) row);
    }

    @Override
    protected void perform() {
        onChanged(row);
    }
}
