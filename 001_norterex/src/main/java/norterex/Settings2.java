package norterex;

/** Settings of a commit net: how many ancestors of the requested commits it loads. */
public final class Settings2 {

    public static final Settings2 DEFAULT = new Settings2(Preferences.getInt("log.commitNet.maxAncestors", 0, Integer.MAX_VALUE, 10000));

    private final int maxAncestors;

    private Settings2(int maxAncestors) {
        this.maxAncestors = maxAncestors;
    }

    public int getMaxAncestors() {
        return maxAncestors;
    }
}
