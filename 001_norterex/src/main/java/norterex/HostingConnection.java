package norterex;

import org.jetbrains.annotations.NotNull;

/** The review storage of an opened repository, with its settings. */
public final class HostingConnection {

    @NotNull
    private final HostingConfig config;

    public HostingConnection(@NotNull HostingConfig config) {
        this.config = config;
    }

    @NotNull
    public HostingConfig getConfig() {
        // Always the config given at construction; the field is final.
        return config;
    }
}
