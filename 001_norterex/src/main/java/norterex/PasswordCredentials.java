package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A password without a user name. */
public record PasswordCredentials(@NotNull String getPassword) implements Credentials {

    @Nullable
    @Override
    public String getUserName() {
        // Always null: only the password is given.
        return null;
    }
}
