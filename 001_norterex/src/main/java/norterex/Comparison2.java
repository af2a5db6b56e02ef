package norterex;

import org.jetbrains.annotations.NotNull;

/** How two texts are compared, as chosen in a comparison view. */
public final class Comparison2 {

    @NotNull
    private final ComparisonSettings settings;

    /**
     * Holds the settings as given; getSettings returns that same object.
     */
    public Comparison2(@NotNull ComparisonSettings settings) {
        this.settings = settings;
    }

    @NotNull
    public ComparisonSettings getSettings() {
        return settings;
    }
}
