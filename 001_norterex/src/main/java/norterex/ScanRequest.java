package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The scopes of a working tree scan, none covered by another. */
public final class ScanRequest {

    @NotNull
    private final List<PathScope> scopes;

    private ScanRequest(@NotNull List<PathScope> scopes) {
        // An unmodifiable copy; null scopes are rejected.
        this.scopes = List.copyOf(scopes);
    }

    /** The request for the scopes ({@link PathScope}s), without those that others cover. */
    @NotNull
    public static ScanRequest ofScopes(@NotNull Collection scopes) {
        final List<PathScope> kept = new ArrayList<>();
        for (Object each : scopes) {
            final PathScope scope = (PathScope) each;
            // Skipped when a kept scope covers its path and either recurses or is on the same path
            // while the new one is only SELF: e.g. a/b after a RECURSIVE, or a second a SELF.
            if (kept.stream().anyMatch(other -> other.covers(scope.getPath()) && (other.getMode() == ScanMode.RECURSIVE || scope.getMode() == ScanMode.SELF && other.getPath().equals(scope.getPath())))) {
                continue;
            }
            // Drops kept scopes the new one makes redundant: those it covers if it recurses, or
            // one on its own path. E.g. a SELF then a RECURSIVE leaves only a RECURSIVE.
            kept.removeIf(other -> scope.covers(other.getPath()) && (scope.getMode() == ScanMode.RECURSIVE || other.getPath().equals(scope.getPath())));
            // A scope that replaced others goes last, not into their place.
            kept.add(scope);
        }
        return new ScanRequest(kept);
    }

    @NotNull
    public static ScanRequest ofScope(@NotNull PathScope scope) {
        return new ScanRequest(List.of(scope));
    }

    @NotNull
    public static ScanRequest ofPath(@NotNull UrlBuilder path, @NotNull ScanMode mode) {
        return ofScope(new PathScope(path, mode));
    }

    public boolean isEmpty() {
        return scopes.isEmpty();
    }

    public int size() {
        return scopes.size();
    }

    @NotNull
    public List<PathScope> getScopes() {
        return scopes;
    }

    /** The scopes as a collection of paths to scan. */
    @NotNull
    public Collection<PathScope> getPaths() {
        // The same list as getScopes.
        return scopes;
    }

    /** How the path itself is scanned, or null if no scope is for it. */
    @Nullable
    public ScanMode getMode(@NotNull UrlBuilder path) {
        for (PathScope scope : scopes) {
            // The first scope with exactly this path; scopes of parents don't count.
            if (scope.getPath().equals(path)) {
                return scope.getMode();
            }
        }
        return null;
    }

    /** Whether a scan of the request sees the path. */
    public boolean covers(@NotNull UrlBuilder path) {
        return scopes.stream().anyMatch(scope -> scope.covers(path));
    }

    @Override
    public String toString() {
        return scopes.toString();
    }
}
