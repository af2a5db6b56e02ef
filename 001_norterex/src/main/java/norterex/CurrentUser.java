package norterex;

import org.jetbrains.annotations.NotNull;

/** The operating-system user running the program. */
public final class CurrentUser {

    private CurrentUser() {
    }

    @NotNull
    public static String getName() {
        // Falls back to "user" when the property is not set.
        return System.getProperty("user.name", "user");
    }
}
