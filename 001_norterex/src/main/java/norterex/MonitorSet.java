package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The changes noticed in a repository while its monitoring was suspended: whether its refs changed, and which paths. */
final class MonitorSet {

    private boolean repositoryChanged;
    @NotNull
    private final Set paths = new LinkedHashSet<>();

    MonitorSet(boolean repositoryChanged, @NotNull Set paths) {
        this.repositoryChanged = repositoryChanged;
        // The given set is copied, so later changes to it don't reach this one.
        this.paths.addAll(paths);
    }

    void add(boolean repositoryChanged, @NotNull Set paths) {
        // Once set, the refs-changed flag stays set. Paths added again keep their first position.
        this.repositoryChanged |= repositoryChanged;
        this.paths.addAll(paths);
    }

    boolean isRepositoryChanged() {
        return repositoryChanged;
    }

    /** The changed paths; with the root, also when the refs changed; with submodules, also theirs (none are told apart). */
    @NotNull
    Set getPaths(boolean withRoot, boolean withSubmodules) {
        // A copy, so the root entry is added to the result only and never to the stored paths.
        final Set result = new LinkedHashSet<>(paths);
        if (withRoot && repositoryChanged) {
            result.add(new PathScope(UrlBuilder.ROOT, ScanMode.RECURSIVE));
        }
        return result;
    }
}
