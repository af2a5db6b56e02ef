package norterex;

import org.jetbrains.annotations.NotNull;

/** A node as the branches view shows it. */
public interface VisibleNode {

    /**
     * The node behind the entry the view shows.
     */
    @NotNull
    NodeItem getNode();
}
