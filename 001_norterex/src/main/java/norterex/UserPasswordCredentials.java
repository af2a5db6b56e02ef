package norterex;

import org.jetbrains.annotations.NotNull;

/** A user name and its password. */
public record UserPasswordCredentials(@NotNull String getUserName, @NotNull String getPassword) implements Credentials {
}
