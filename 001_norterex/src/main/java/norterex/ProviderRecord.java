package norterex;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository of a GitHub account's server: owner and name (null for the owner alone). */
record ProviderRecord(@Nullable UUID account, @NotNull String owner, @Nullable String name) {
}
