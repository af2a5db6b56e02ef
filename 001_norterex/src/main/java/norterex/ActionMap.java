package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The actions of a window's menus by their ids, in the order they were registered. */
final class ActionMap implements ActionContainer, ActionSource {

    private final Map<ActionId, ChangeAction> actions = new LinkedHashMap<>();

    @Override
    public void put(@NotNull ActionId id, @NotNull ChangeAction action) {
        // Putting an id again replaces its action but keeps the id's first place in the order.
        actions.put(id, action);
    }

    @Nullable
    @Override
    public ChangeAction get(@NotNull ActionId id) {
        return actions.get(id);
    }
}
