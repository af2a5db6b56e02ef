package norterex;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Which parts of a working tree a scan covered: there, the scan's findings replace what a model knew before. */
public final class StatusSink {

    private final Map<ObjectId, ScanMode> scanned = new LinkedHashMap<>();
    private final Set<ObjectId> submodules = new LinkedHashSet<>();

    /** Marks the request's scopes and the submodules as covered. */
    public static void markRequested(@Nullable StatusSink sink, @NotNull ScanRequest request, @NotNull Set submoduleIds) {
        // A null sink makes this a no-op.
        if (sink == null) {
            return;
        }
        for (PathScope scope : request.getScopes()) {
            sink.markChanged(scope.getId(), scope.getMode());
        }
        for (Object id : submoduleIds) {
            sink.submodules.add((ObjectId) id);
        }
    }

    /** Marks the path (by its id) as covered, as far as the mode says. */
    public void markChanged(@NotNull ObjectId id, @NotNull ScanMode mode) {
        // Marking the same id twice keeps the wider of the two modes.
        scanned.merge(id, mode, ScanMode::widen);
    }

    /** Whether the scan covered the path. */
    public boolean covers(@NotNull UrlBuilder path) {
        // Linear in the marked ids; ids without a path are skipped.
        for (Map.Entry<ObjectId, ScanMode> entry : scanned.entrySet()) {
            final UrlBuilder scope = ModelUtils.pathOf(entry.getKey());
            if (scope != null && new PathScope(scope, entry.getValue()).covers(path)) {
                return true;
            }
        }
        return false;
    }

    /** The submodules the scan saw. */
    @NotNull
    public Set<ObjectId> getSubmodules() {
        // The live set, not a copy.
        return submodules;
    }
}
