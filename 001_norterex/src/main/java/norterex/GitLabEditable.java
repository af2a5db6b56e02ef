package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of a GitLab account: server (none for gitlab.com), tokens, client certificate. */
public final class GitLabEditable extends EditableSite implements GitLabSource {

    @NotNull
    private final String path;
    /**
     * The three links are final and made with the account; only their values change.
     */
    private final ProviderLink refreshToken = new ProviderLink();
    private final ProviderLink manualAccessToken = new ProviderLink();
    private final ProviderLink sslClientCertificatePassword = new ProviderLink();
    @Nullable
    private String account;
    @Nullable
    private ApiUrl rootUrl;
    @Nullable
    private Path sslClientCertificate;
    /** The projects listed when the account's server was last asked. */
    private List repositories = List.of();

    public GitLabEditable(@NotNull Object target, @NotNull String path) {
        super(target);
        this.path = path;
    }

    @NotNull
    @Override
    public String getPath() {
        return path;
    }

    @Override
    public boolean isEditable() {
        // Only a token counts: an account with only a certificate password is not editable.
        return refreshToken.hasValue() || manualAccessToken.hasValue();
    }

    @Override
    public void configure(@NotNull ConfigScope scope) {
        // All three secrets are applied, including the certificate password that isEditable
        // ignores.
        refreshToken.applyTo(scope);
        manualAccessToken.applyTo(scope);
        sslClientCertificatePassword.applyTo(scope);
    }

    @Nullable
    @Override
    public String getAccount() {
        return account;
    }

    public void setAccount(@Nullable String account) {
        this.account = account;
    }

    @NotNull
    public ProviderLink getRefreshToken() {
        return refreshToken;
    }

    @NotNull
    public ProviderLink getManualAccessToken() {
        return manualAccessToken;
    }

    @Nullable
    public ApiUrl getRootUrl() {
        return rootUrl;
    }

    public void setRootUrl(@Nullable ApiUrl rootUrl) {
        this.rootUrl = rootUrl;
    }

    @Nullable
    public Path getSslClientCertificate() {
        return sslClientCertificate;
    }

    public void setSslClientCertificate(@Nullable Path sslClientCertificate) {
        this.sslClientCertificate = sslClientCertificate;
    }

    /**
     * The list is stored as given, not copied.
     */
    public void setRepositories(@NotNull List repositories) {
        this.repositories = repositories;
    }

    @NotNull
    public ProviderLink getSslClientCertificatePassword() {
        return sslClientCertificatePassword;
    }
}
