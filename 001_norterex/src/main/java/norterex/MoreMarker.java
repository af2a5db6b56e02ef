package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree item shown as the "<More>" placeholder.
 */
class MoreMarker implements TreeItem {

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    /**
     * Has no children, so callers get null instead of a list.
     */
    @Override
    @Nullable
    public ChildList getChildren() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    @NotNull
    public String getLabel() {
        return "<More>";
    }

    @Override
    @NotNull
    public String getSortKey() {
        // the highest char as prefix sorts this item after regular keys
        return "\uffff" + this.getLabel();
    }

    /**
     * Never matches a header state, so lookups never resolve to this placeholder.
     */
    @Override
    public boolean matches(@NotNull HeaderState item) {
        return false;
    }
}
