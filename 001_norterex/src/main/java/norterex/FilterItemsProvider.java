package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Fills the options menu of a filter field. */
@FunctionalInterface
public interface FilterItemsProvider {

    /**
     * Adds the actions in menu order; it is called each time the menu is shown.
     */
    void fill(@NotNull List<ChangeAction> target);
}
