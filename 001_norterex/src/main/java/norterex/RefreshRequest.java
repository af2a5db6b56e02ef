package norterex;

import org.jetbrains.annotations.NotNull;

/** A path of a repository to refresh, and how. */
public record RefreshRequest(@NotNull UrlBuilder path, @NotNull RefreshKind kind) {
}
