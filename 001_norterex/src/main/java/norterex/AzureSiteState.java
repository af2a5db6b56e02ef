package norterex;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The editable settings of an Azure DevOps account: server (none for the cloud), tokens, client certificate, the user and its organizations. */
public final class AzureSiteState extends EditableSite implements AzureIdentity {

    @NotNull
    private final String siteName;
    /**
     * These link to stored secrets; configure applies all three to a scope.
     */
    private final ProviderLink refreshToken = new ProviderLink();
    private final ProviderLink manualAccessToken = new ProviderLink();
    private final ProviderLink sslClientCertificatePassword = new ProviderLink();
    @Nullable
    private ApiUrl rootUrl;
    @Nullable
    private Path sslClientCertificate;
    @Nullable
    private String userId;
    @Nullable
    private String email;
    @NotNull
    private Set accounts = new HashSet<>();

    public AzureSiteState(@NotNull Object target, @NotNull String siteName) {
        super(target);
        this.siteName = siteName;
    }

    @NotNull
    @Override
    public String getPath() {
        return siteName;
    }

    @Override
    public boolean isEditable() {
        // The site counts as editable once either token has a value; login refuses a site that is
        // not.
        return refreshToken.hasValue() || manualAccessToken.hasValue();
    }

    @Override
    public void configure(@NotNull ConfigScope scope) {
        refreshToken.applyTo(scope);
        manualAccessToken.applyTo(scope);
        sslClientCertificatePassword.applyTo(scope);
    }

    @Nullable
    @Override
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /** The organizations of the user. */
    @NotNull
    @Override
    public Set getAccounts() {
        // The stored set itself is returned, so changes made by a caller reach this state.
        return accounts;
    }

    /** The user id, e-mail and organizations (a Set). */
    public void setAccountInfo(@NotNull AccountInfo info) {
        userId = (String) info.first;
        email = (String) info.second;
        // first and second are cast to String; the organizations are copied into a new set, and an
        // empty set is used when third is missing.
        accounts = info.third != null ? new HashSet<>((Set<?>) info.third) : new HashSet<>();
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

    @NotNull
    public ProviderLink getSslClientCertificatePassword() {
        return sslClientCertificatePassword;
    }
}
