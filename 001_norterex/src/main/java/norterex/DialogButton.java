package norterex;

import org.jetbrains.annotations.NotNull;

/** A further button of a message dialog and what it does. */
public record DialogButton(@NotNull String label, @NotNull Runnable action) {
}
