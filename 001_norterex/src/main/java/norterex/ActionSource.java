package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a window's menus by their ids. */
public interface ActionSource {

    /**
     * Null when no action is known under the id.
     */
    @Nullable
    ChangeAction get(@NotNull ActionId id);
}
