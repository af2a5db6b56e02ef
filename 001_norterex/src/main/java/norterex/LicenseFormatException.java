package norterex;

import org.jetbrains.annotations.NotNull;

/** A licence (or evaluation, activation) file is not well-formed. */
public class LicenseFormatException extends Exception {

    public LicenseFormatException(@NotNull String message) {
        // The message names the key, line or part found wrong.
        super(message);
    }
}
