package norterex;

import org.jetbrains.annotations.NotNull;

/** The object store could not be read or holds bad data. */
public class StoreException extends GitException {

    public StoreException(@NotNull String message) {
        super(message);
    }

    public StoreException(@NotNull Throwable cause) {
        super(cause);
    }
}
