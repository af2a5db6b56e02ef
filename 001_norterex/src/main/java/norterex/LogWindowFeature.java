package norterex;

/** Whether {@code log} without a folder opens an empty log window (preference {@code logWindow.enabled}). */
public final class LogWindowFeature {

    /**
     * Read once, when the class is loaded, with true as the default. Later changes to the
     * preference are not seen.
     */
    public static final boolean ENABLED = Preferences.getBoolean("logWindow.enabled", true);

    private LogWindowFeature() {
    }
}
