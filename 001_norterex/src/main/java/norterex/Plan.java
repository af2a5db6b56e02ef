package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The order in which a log graph takes its start commits: HEAD first, then the branches, then the stashes. */
public final class Plan {

    @NotNull
    private final List<ObjectId> starts;

    Plan(@NotNull List<ObjectId> starts) {
        // An unmodifiable copy, so later changes to the given list are not seen. Null elements
        // raise an exception.
        this.starts = List.copyOf(starts);
    }

    @NotNull
    public List<ObjectId> getStarts() {
        return starts;
    }
}
