package norterex;

/** Limits of the in-line comparison of changed lines. */
public final class DiffOptions {

    /**
     * Lines over 1000 characters are left out of the character comparison.
     */
    private static final DiffOptions DEFAULTS = new DiffOptions(1000);

    /** Longer lines are not compared character by character. */
    final int maxLineLength;

    private DiffOptions(int maxLineLength) {
        this.maxLineLength = maxLineLength;
    }

    public static DiffOptions defaults() {
        return DEFAULTS;
    }
}
