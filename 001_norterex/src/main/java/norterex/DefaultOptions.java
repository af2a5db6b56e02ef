package norterex;

/** How the in-line chunks of a line are cleaned up: chunks closer than the gap are joined into one. */
public final class DefaultOptions {

    /**
     * The default joins in-line chunks closer than 2 apart.
     */
    public static final DefaultOptions DEFAULT = new DefaultOptions(2);

    final int mergeGap;

    private DefaultOptions(int mergeGap) {
        this.mergeGap = mergeGap;
    }
}
