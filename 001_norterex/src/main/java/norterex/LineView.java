package norterex;

/** The lines of a file's preview that are shown. */
public interface LineView {

    /** Whether the line (1-based) is shown. */
    boolean isShown(int line);
}
