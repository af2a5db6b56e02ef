package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/** Gives the token an Azure DevOps login got. */
@FunctionalInterface
public interface Authorizer {

    /** The token to send; an OAuth login gets a fresh access token for its refresh token first. */
    @NotNull
    AccessToken getAuthorization() throws IOException;
}
