package norterex;

import org.jetbrains.annotations.NotNull;

/** A licence could not be stored or used; a title and a message for the user. */
public class LicenseException extends Exception {

    @NotNull
    public final String title;

    public LicenseException(@NotNull String title, @NotNull String message) {
        super(message);
        // The title heads what the user is shown; the message is the detail.
        this.title = title;
    }
}
