package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The loaded distributed reviews by repository. */
public final class ReviewStateStore {

    /**
     * Keyed by the repository path, so refs with the same path share one state. Every access is
     * synchronized.
     */
    private final Map<Path, ReviewState> states = new HashMap<>();

    @Nullable
    public synchronized ReviewState get(@NotNull ReviewRef ref) {
        return states.get(ref.getPath());
    }

    public synchronized void put(@NotNull ReviewRef ref, @NotNull ReviewState state) {
        states.put(ref.getPath(), state);
    }
}
