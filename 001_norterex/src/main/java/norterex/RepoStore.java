package norterex;

import org.jetbrains.annotations.NotNull;

/** The settings that working-tree models are built with. */
public final class RepoStore {

    @NotNull
    private final StatusOptions scanSettings;

    /**
     * The constructor is private, so create is the only way in. The settings are kept as given.
     */
    private RepoStore(@NotNull StatusOptions scanSettings) {
        this.scanSettings = scanSettings;
    }

    @NotNull
    public static RepoStore create(@NotNull StatusOptions scanSettings) {
        return new RepoStore(scanSettings);
    }

    /** What the scans report. */
    @NotNull
    public StatusOptions getScanSettings() {
        return scanSettings;
    }
}
