package norterex;

/**
 * An unexpected value or failure that the code around it does not handle, e.g. a case a switch does not know.
 */
public class UnknownTypeException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; the constructors mirror those of
     * RuntimeException.
     */
    public UnknownTypeException() {
    }

    public UnknownTypeException(String message) {
        super(message);
    }

    public UnknownTypeException(Throwable cause) {
        super(cause);
    }

    public UnknownTypeException(String message, Throwable cause) {
        super(message, cause);
    }
}
