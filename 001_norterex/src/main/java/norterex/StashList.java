package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's stashes by their commits, the newest first. */
public final class StashList {

    @NotNull
    private final Map<ObjectId, StashEntry2> stashes = new LinkedHashMap<>();

    /**
     * Keeps the input order. A commit id given twice keeps its first position but holds the later
     * entry.
     */
    public StashList(@NotNull List<StashEntry2> stashes) {
        for (StashEntry2 stash : stashes) {
            this.stashes.put(stash.getCommitId(), stash);
        }
    }

    @NotNull
    public List<ObjectId> getIds() {
        // A copy: changing it does not change this list.
        return new ArrayList<>(stashes.keySet());
    }

    @Nullable
    public StashEntry2 get(@NotNull ObjectId id) {
        return stashes.get(id);
    }

    public int size() {
        return stashes.size();
    }
}
