package norterex;

import org.jetbrains.annotations.NotNull;

/** A part of the repository that a log graph's row stands for: the path (the root for the whole repository). */
public record GraphPart(@NotNull UrlBuilder getId) {
}
