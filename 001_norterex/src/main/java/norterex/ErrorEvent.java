package norterex;

import org.jetbrains.annotations.NotNull;

/** A failure that a view tells its listeners about: what failed and why. */
public record ErrorEvent(@NotNull String message, @NotNull Throwable cause) {
}
