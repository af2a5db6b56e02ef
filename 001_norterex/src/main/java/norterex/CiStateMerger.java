package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What is known about the continuous integration builds of a repository's commits: their states, by commit. */
public final class CiStateMerger {

    /** Nothing known yet. */
    public static final CiStateMerger INITIAL = new CiStateMerger("none", Map.of());

    @NotNull
    private final String mode;
    @NotNull
    private final Map<ObjectId, String> states;

    private CiStateMerger(@NotNull String mode, @NotNull Map<ObjectId, String> states) {
        this.mode = mode;
        // Map.copyOf makes the states unmodifiable, rejects null keys or values and does not keep
        // insertion order.
        this.states = Map.copyOf(states);
    }

    /** The states of the commits the repository's refs still point to. */
    @NotNull
    public static CiStateMerger merge(@NotNull RepoPool pool, @NotNull CiStateMerger current) {
        final Map<ObjectId, String> kept = new LinkedHashMap<>();
        current.states.forEach((commit, state) -> {
            if (pool.contains(commit)) {
                kept.put(commit, state);
            }
        });
        // Returning the same instance when nothing was dropped keeps the identity that the
        // three-way merge compares.
        return kept.size() == current.states.size() ? current : new CiStateMerger(current.mode, kept);
    }

    /** The state a refresh made, merged with the one made meanwhile; null if both changed it. */
    @Nullable
    public static CiStateMerger merge(@NotNull CiStateMerger refreshed, @NotNull CiStateMerger before, @NotNull CiStateMerger latest) {
        // Compared by identity. If latest is still before, nobody else changed it, so refreshed
        // wins. If the refresh made nothing new, latest wins.
        return latest == before ? refreshed : refreshed == before ? latest : null;
    }

    /** The states from the service, over the current ones; the current state if they are the same. */
    @NotNull
    public static CiStateMerger update(@NotNull CiStateMerger current, @NotNull String mode, @NotNull Map<ObjectId, String> states) {
        final Map<ObjectId, String> merged = new LinkedHashMap<>(current.states);
        // Service states override current ones; commits the service did not report keep their old
        // state.
        merged.putAll(states);
        // Returning current when nothing changed lets the identity checks in merge see
        // "unchanged".
        return mode.equals(current.mode) && merged.equals(current.states) ? current : new CiStateMerger(mode, merged);
    }

    /** Where the build states come from. */
    @NotNull
    public String getMode() {
        return mode;
    }
}
