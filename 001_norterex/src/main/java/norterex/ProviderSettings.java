package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editable settings of a GitHub account: its token (a secret), the OAuth token it came with, its login, the Enterprise
 * server (null for github.com) and the client certificate for that server (its file and the name it is known by).
 */
public final class ProviderSettings extends EditableSite implements ProviderSiteInfo, GithubOAuthSettings {

    @NotNull
    private final String hostId;
    /**
     * Both objects are final and handed out as they are, so changes through getCredentials or
     * applyScope change these settings.
     */
    private final Credentials credentials = new Credentials();
    private final Scope scope = new Scope();
    @Nullable
    private String oauthToken;
    @Nullable
    private String account;
    @Nullable
    private ApiUrl serverUrl;
    @Nullable
    private Path path;
    @Nullable
    private UUID uuid;

    public ProviderSettings(@NotNull Object key, @NotNull String hostId) {
        super(key);
        this.hostId = hostId;
    }

    /** The provider type's id. */
    @Override
    @NotNull
    public String getPath() {
        return hostId;
    }

    @Override
    public boolean isEditable() {
        // Only an account whose token link has a value can be edited.
        return credentials.secret.hasValue();
    }

    @Override
    public void configure(@NotNull ConfigScope configScope) {
        // Only the token takes the scope; the other fields go into the node through the
        // connection.
        credentials.secret.applyTo(configScope);
    }

    @Override
    @NotNull
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    @NotNull
    public List<OAuthAccess> getOAuthApp() {
        // No OAuth applications are offered; the list is empty and immutable.
        return List.of();
    }

    @Nullable
    public String getOauthToken() {
        return oauthToken;
    }

    public void setOauthToken(@Nullable String oauthToken) {
        this.oauthToken = oauthToken;
    }

    @Override
    @Nullable
    public String getAccount() {
        return account;
    }

    public void setAccount(@Nullable String account) {
        this.account = account;
    }

    @Override
    @Nullable
    public ApiUrl getApiUrl() {
        // Null means github.com, which getHost falls back to.
        return serverUrl;
    }

    public void setServerUrl(@Nullable ApiUrl serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Nullable
    public Path getCertificatePath() {
        return path;
    }

    public void setPath(@Nullable Path path) {
        this.path = path;
    }

    @NotNull
    public Scope applyScope() {
        return scope;
    }

    /** The stored account's id; null while the account is not stored. */
    @Nullable
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Package-private: the connection sets it when it makes an editable copy of a stored account.
     */
    void setUuid(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    /** The account's token, kept in the password store. */
    public static final class Credentials implements Token {
        final ProviderLink secret = new ProviderLink();

        @Override
        @Nullable
        public String getToken() {
            // Reads the link's current value each time.
            return secret.getValue();
        }

        public void setToken(@Nullable String token) {
            secret.setValue(token);
        }
    }

    /** The name the client certificate is known by. */
    public static final class Scope {
        @Nullable
        private String name;

        @Nullable
        public String getName() {
            return name;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }
    }
}
