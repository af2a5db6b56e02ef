package norterex;

/** A comparison could not be finished. */
public class DiffException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public DiffException(String message) {
        super(message);
    }
}
