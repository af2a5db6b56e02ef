package norterex;

import org.jetbrains.annotations.NotNull;

/** A row of an entry's details: what it is, and its text. */
public record LabelWithContent(@NotNull String label, @NotNull String content) {
}
