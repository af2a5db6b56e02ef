package norterex;

import org.jetbrains.annotations.NotNull;

/** How paths of a repository are shown. */
public final class RefNames {

    private RefNames() {
    }

    /** The path, or "/" for the repository's root. */
    @NotNull
    public static String getDisplayName(@NotNull UrlBuilder path) {
        // The root is shown as "/" instead of its own path.
        return path.isRoot() ? "/" : path.getPath();
    }
}
