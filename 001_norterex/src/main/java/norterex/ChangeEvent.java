package norterex;

import org.jetbrains.annotations.NotNull;

/** A change to a path of a repository, as told to an {@link Output}. */
public record ChangeEvent(@NotNull ReviewRef repository, @NotNull UrlBuilder path) {
}
