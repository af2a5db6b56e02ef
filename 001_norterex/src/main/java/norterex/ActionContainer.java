package norterex;

import org.jetbrains.annotations.NotNull;

/** Where the actions of a window's menus are registered by their ids. */
public interface ActionContainer {

    void put(@NotNull ActionId id, @NotNull ChangeAction action);
}
