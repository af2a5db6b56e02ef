package norterex;

import org.jetbrains.annotations.NotNull;

/** A node of the branches view known by a key that stays the same across refreshes. */
public interface KeyedNode extends BrowserNode {

    /**
     * Stays the same across refreshes, so nodes can be matched again after a reload.
     */
    @NotNull
    Object getId();
}
