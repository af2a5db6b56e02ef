package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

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
        return kept.size() == current.states.size() ? current : new CiStateMerger(current.mode, kept);
    }

    /** Where the build states come from. */
    @NotNull
    public String getMode() {
        return mode;
    }
}
