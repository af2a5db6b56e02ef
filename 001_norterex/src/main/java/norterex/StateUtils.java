package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers for the working trees of a repository. */
public final class StateUtils {

    private StateUtils() {
    }

    /** The working tree the repository was opened in, or null if not among them. */
    @Nullable
    public static StateEntry findCurrent(@NotNull List states) {
        // Takes the first current entry. An element that is not a StateEntry fails with
        // ClassCastException.
        for (Object state : states) {
            if (((StateEntry) state).isCurrent()) {
                return (StateEntry) state;
            }
        }
        return null;
    }
}
