package norterex;

import org.jetbrains.annotations.NotNull;

/** Binds a hosting provider's entry to the log graph node of its commit. */
public final class ProviderBinding {

    @NotNull
    private final ProviderEntry entry;

    /**
     * Holds the entry as given; a binding never replaces it.
     */
    public ProviderBinding(@NotNull ProviderEntry entry) {
        this.entry = entry;
    }

    @NotNull
    public ProviderEntry getEntry() {
        return entry;
    }
}
