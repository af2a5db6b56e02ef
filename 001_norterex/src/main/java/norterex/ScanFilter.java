package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Tells which paths (by their ids) the scopes of a scan reach. */
public final class ScanFilter {

    @NotNull
    private final List<PathScope> scopes;
    private final boolean includeParents;

    /** @param includeParents whether a path above a scope counts as reached too */
    public ScanFilter(@NotNull Collection scopes, boolean includeParents) {
        // Copied, so later changes to the given collection don't affect the filter; an element
        // that is not a PathScope fails here with ClassCastException.
        this.scopes = new ArrayList<>();
        for (Object scope : scopes) {
            this.scopes.add((PathScope) scope);
        }
        this.includeParents = includeParents;
    }

    /** Whether a scope is for the path itself; with {@code recursiveOnly}, one that goes below it. */
    public boolean matches(@NotNull ObjectId id, boolean recursiveOnly) {
        final UrlBuilder path = ModelUtils.pathOf(id);
        // Ids with no path never match; a SELF scope matches only without recursiveOnly.
        return path != null && scopes.stream().anyMatch(scope -> scope.getPath().equals(path) && (!recursiveOnly || scope.getMode() == ScanMode.RECURSIVE));
    }

    /** Whether a scope reaches the path (or, if parents count, lies below it). */
    public boolean covers(@NotNull ObjectId id) {
        final UrlBuilder path = ModelUtils.pathOf(id);
        // Ids with no path are never covered; with includeParents a scope below the path counts
        // too.
        return path != null && scopes.stream().anyMatch(scope -> scope.covers(path) || includeParents && scope.getPath().subtract(path) != null);
    }
}
