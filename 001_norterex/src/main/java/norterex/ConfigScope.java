package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where settings keep their secrets (passwords, tokens): the nodes hold references, the secrets are kept apart. */
public interface ConfigScope {

    /** A new secret without a value. */
    TrackedStore getTrustedStore();

    /** Refers to the secret under the key of the node (removes the key for null), keeping the secret's value. */
    void save(@NotNull ConfigNode node, @NotNull String key, @Nullable TrackedStore secret);

    /** The secret the key of the node refers to, or null. */
    @Nullable
    TrackedStore load(@NotNull ConfigNode node, @NotNull String key);

    /** Adds the secret to those saved together with the pending changes. */
    void applyTo(@NotNull TrackedStore secret);

    /** Whether the secrets can be read, asking the handler for the master password if needed. */
    boolean unlock(@Nullable PasswordPromptHandler handler);
}
