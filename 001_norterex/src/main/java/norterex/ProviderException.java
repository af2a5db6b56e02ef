package norterex;

import org.jetbrains.annotations.NotNull;

/** A hosting account that can't be used as configured. */
public class ProviderException extends GitException {

    /**
     * Carries only a message, with no cause.
     */
    public ProviderException(@NotNull String message) {
        super(message);
    }
}
