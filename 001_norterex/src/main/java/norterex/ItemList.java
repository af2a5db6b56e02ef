/*
 * Wraps list items behind a read-only view, with a shared empty instance and a factory for zero or
 * one item.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemList {

    /**
     * Shared instance that of(null) returns.
     */
    public static final ItemList EMPTY = new ItemList(Collections.<ListItem>emptyList());

    @NotNull
    private final List<ListItem> items;

    public static ItemList of(@Nullable ListItem item) {
        return item != null
               ? new ItemList(Collections.singletonList(item))
               : EMPTY;
    }

    private ItemList(@NotNull List<ListItem> items) {
        // Copied, so later changes to the source list do not show through.
        this.items = new ArrayList<>(items);
    }

    @NotNull
    public List<ListItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    @Nullable
    public ListItem getSingleItem() {
        // Null for zero items or for several; for example, a two-item list gives null.
        return items.size() == 1 ? items.getFirst() : null;
    }
}
