package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Makes the actions of the ids it knows, e.g. a window's. */
@FunctionalInterface
public interface ActionHost {

    /** A host without actions. */
    ActionHost NONE = id -> null;

    @Nullable
    ChangeAction getAction(@NotNull ActionId id);
}
