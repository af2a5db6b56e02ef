package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The items a tab of the review items view shows. */
public interface TabModel {

    /**
     * Replaces what the tab shows; the list is raw, so its elements are unchecked.
     */
    void setItems(@NotNull List items);
}
