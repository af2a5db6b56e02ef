package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A selected entry of the changes view handed to the panels that show it. */
public interface SelectionEntry {

    boolean isAmending();

    /** The node selected (e.g. a commit's {@link RevisionEntry}); null if none is. */
    @Nullable
    default Object getNode() {
        return null;
    }

    /** The selection of the node (null: none), made while amending or not. */
    @NotNull
    static SelectionEntry of(@Nullable Object node, boolean amending) {
        return new SelectionEntry() {
            @Override
            public boolean isAmending() {
                return amending;
            }

            @Override
            public Object getNode() {
                return node;
            }
        };
    }
}
