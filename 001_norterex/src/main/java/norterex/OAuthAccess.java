package norterex;

import org.jetbrains.annotations.NotNull;

/** An OAuth app's access to an organization: the token granted for it. */
public final class OAuthAccess {

    @NotNull
    private final String organization;
    @NotNull
    private final String accessToken;

    /**
     * Both values are kept as given. findAccess matches the organization exactly.
     */
    public OAuthAccess(@NotNull String organization, @NotNull String accessToken) {
        this.organization = organization;
        this.accessToken = accessToken;
    }

    @NotNull
    public String getOrganization() {
        return organization;
    }

    @NotNull
    public String getAccessToken() {
        return accessToken;
    }
}
