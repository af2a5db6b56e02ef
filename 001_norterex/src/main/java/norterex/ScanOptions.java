package norterex;

import org.jetbrains.annotations.NotNull;

/** How a status scan runs. */
public final class ScanOptions {

    public static final ScanOptions DEFAULT = new ScanOptions(new StatusOptions());

    private final boolean includeUntracked;

    public ScanOptions(@NotNull StatusOptions settings) {
        // Untracked files are included unless the settings carry untrackedMissing.
        this.includeUntracked = !settings.has(StatusFlag.untrackedMissing);
    }

    public boolean isIncludeUntracked() {
        return includeUntracked;
    }
}
