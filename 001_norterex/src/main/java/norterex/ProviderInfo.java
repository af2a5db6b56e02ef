package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's integration as described to the user: its key, name, title and description. */
public record ProviderInfo(@NotNull String key, @NotNull String name, @NotNull String title, @Nullable String description) {
}
