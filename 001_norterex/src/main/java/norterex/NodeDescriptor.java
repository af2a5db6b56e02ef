package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a node of a view is: its repository and, if any, a description. */
public interface NodeDescriptor {

    @NotNull
    ReviewRef getRef();

    /**
     * Null when the node has no description to show.
     */
    @Nullable
    String getDescription();
}
