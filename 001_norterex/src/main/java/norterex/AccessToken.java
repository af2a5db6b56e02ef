package norterex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/** A token Azure DevOps takes: a personal access token (sent with basic authentication) or an OAuth access token (bearer). */
public final class AccessToken {

    @NotNull
    private final String token;
    private final boolean personal;

    public AccessToken(@NotNull String token, boolean personal) {
        this.token = token;
        this.personal = personal;
    }

    @NotNull
    public String getToken() {
        return token;
    }

    /** The value of the request's Authorization header. */
    @NotNull
    public String toHeader() {
        // A personal token goes with an empty user name: "pat" gives "Basic " plus Base64 of
        // ":pat", i.e. "Basic OnBhdA==".
        return personal ? "Basic " + Base64.getEncoder().encodeToString((":" + token).getBytes(StandardCharsets.UTF_8)) : "Bearer " + token;
    }
}
