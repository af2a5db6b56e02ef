package norterex;

import org.jetbrains.annotations.NotNull;

/** The user or a cancel token stopped the operation. */
public class CancelledException extends GitProcessException {

    public CancelledException() {
    }

    /**
     * Throws only when the token reports cancellation; otherwise returns and the caller goes on.
     */
    public static void check(@NotNull CancelToken token) throws CancelledException {
        if (token.isCancelled()) {
            throw new CancelledException();
        }
    }
}
