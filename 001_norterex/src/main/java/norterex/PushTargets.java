package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The branches a push takes, by repository; a repository without branches pushes its HEAD. */
final class PushTargets {

    /**
     * Insertion order keeps repositories in the order they were added.
     */
    private final Map<Path, List<PushTarget>> targets = new LinkedHashMap<>();

    private PushTargets() {
    }

    @NotNull
    static PushTargets create() {
        return new PushTargets();
    }

    void addRepository(@NotNull Path repository) {
        // An empty list marks a repository that pushes its HEAD; an existing list is left as it
        // is.
        targets.computeIfAbsent(repository, key -> new ArrayList<>());
    }

    void add(@NotNull Path repository, @NotNull PushTarget target) {
        targets.computeIfAbsent(repository, key -> new ArrayList<>()).add(target);
    }

    @NotNull
    Map<Path, List<PushTarget>> getRepositories() {
        // The live map, not a copy.
        return targets;
    }
}
