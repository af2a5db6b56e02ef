package norterex;

/** The windows dialogs open over. */
public final class Layers {

    /** The active window. */
    public static final Layer DEFAULT = () -> null;

    /**
     * Only the constant is used; the class is never instantiated.
     */
    private Layers() {
    }
}
