package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a server is given to log in: a user name (if it needs one) and a password or token. */
public interface Credentials {

    /**
     * Null when the server needs no user name.
     */
    @Nullable
    String getUserName();

    @NotNull
    String getPassword();
}
