package norterex;

import org.jetbrains.annotations.NotNull;

/** The text the log of a repository is filtered by. */
public final class FilterState {

    /**
     * Kept as given: not trimmed, and empty is allowed.
     */
    @NotNull
    private final String text;

    public FilterState(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
