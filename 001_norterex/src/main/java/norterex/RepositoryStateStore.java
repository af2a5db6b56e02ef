package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** What the program keeps about each repository while it runs, by the repository's root. */
public final class RepositoryStateStore {

    private final Map<Path, RepositoryState> states = new HashMap<>();

    @NotNull
    public synchronized RepositoryState get(@NotNull Path repository) {
        // Different spellings of the same path share one state. A state is created on first
        // request and never removed.
        return states.computeIfAbsent(repository.toAbsolutePath().normalize(), path -> new RepositoryState());
    }
}
