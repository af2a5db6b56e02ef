package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a hosting provider of pull requests presents itself: its name, a description and a hint. */
public record ProviderInfo(@NotNull String name, @NotNull String description, @NotNull String hint, @Nullable String details) {
}
