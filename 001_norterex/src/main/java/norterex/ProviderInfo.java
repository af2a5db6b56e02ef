package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a hosting provider's pull requests integration is described: name, description, details and an icon, if any. */
public record ProviderInfo(@NotNull String title, @NotNull String description, @NotNull String details, @Nullable Object icon) {
}
