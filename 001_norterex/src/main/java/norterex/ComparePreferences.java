package norterex;

import org.jetbrains.annotations.NotNull;

/** How a compare window compares: whether whitespace counts. */
public final class ComparePreferences {

    private boolean ignoreWhitespace;

    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }

    @NotNull
    public ComparisonSettings getSettings() {
        // A new object each call, holding the flag as it is now; later toggles leave it unchanged.
        return new ComparisonSettings(ignoreWhitespace);
    }
}
