package norterex;

/** Which differences between two lines count when comparing them. */
public final class ComparisonSettings {

    /**
     * Fixed at construction, so comparing the other way needs a new instance.
     */
    private final boolean ignoreWhitespace;

    public ComparisonSettings(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }

    /** Lines differing only in spaces and tabs compare equal. */
    public boolean isIgnoreWhitespace() {
        return ignoreWhitespace;
    }
}
