package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the actions of the ids it knows, e.g. a window's. */
@FunctionalInterface
public interface ActionHost {

    /** A host without actions. */
    ActionHost NONE = id -> null;

    /**
     * Null when the host makes no action for the id; callers must expect that for any id.
     */
    @Nullable
    ChangeAction getAction(@NotNull ActionId id);

    /** What the host's actions on a selection work with; null for a host without a selection. */
    @Nullable
    default ActionContext getActionContext() {
        return null;
    }

    /** What the host's actions on a selection work on; null for a host without a selection. */
    @Nullable
    default ActionTarget getActionTarget() {
        return null;
    }
}
