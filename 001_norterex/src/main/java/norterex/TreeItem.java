package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An entry of a tree view: its label, sort key, and whether it can be selected or expanded. */
public interface TreeItem {

    boolean isSelectable();

    boolean isExpandable();

    boolean isEnabled();

    /** The children of an expandable item; null if it has none. */
    @Nullable
    default ChildList getChildren() {
        // Items that don't override this report no children, whatever isExpandable says.
        return null;
    }

    @NotNull
    String getLabel();

    /** Orders the item among its siblings. */
    @NotNull
    String getSortKey();

    boolean matches(@NotNull HeaderState item);
}
