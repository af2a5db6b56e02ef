/*
 * Holds one GitLab account's settings for a fixed server location and moves them between a stored
 * config node and an editable copy. loadFrom reads the account, tokens, root URL and client
 * certificate into a GitLabEditable, saveTo writes them back, and copyState copies one editable
 * into another. getAccount and getRootUrl give the inherited apply one reader for the config node
 * and one for the editable, and the base class picks which one runs. The location given to the
 * constructor is kept as is and returned as the path.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitLabAccountConfiguration extends ConfigurableSite implements GitLabSource {
    public GitLabAccountConfiguration(@Nullable ConfigNode config, @NotNull ConfigScope scope, @NotNull String location) {
        super(config, scope);

        // location is the third constructor parameter, so a null one is reported as argument 2.
        if (location == null) {
            throwNullError(1);
        }

        this.url = location;
    }

    @Override
    @NotNull
    public final String getPath() {
        String element = this.url;
        // This case raises IllegalStateException rather than an argument error, because it is the
        // method's own return value that would break the @NotNull contract.
        if (element == null) {
            throwNullError(2);
        }

        return element;
    }

    @Override
    @Nullable
    public final String getAccount() {
        return (String) this.apply((Function<ConfigNode, String>) node -> node.getString("account", null), (Function<GitLabEditable, String>) editable -> editable.getAccount());
    }

    @NotNull
    @Override
    protected EditableSite createEditable(@NotNull Object location) {
        if (location == null) {
            throwNullError(3);
        }

        // Each editable created here carries this configuration's url next to the given location,
        // so edits stay tied to the same server path.
        return new GitLabEditable(location, this.url);
    }

    @Override
    protected void loadFrom(@NotNull EditableSite editable, @NotNull ConfigNode configService) {
        if (editable == null) {
            throwNullError(4);
        }

        if (configService == null) {
            throwNullError(5);
        }

        GitLabEditable editable2 = (GitLabEditable)editable;
        ApiUrl apiUrl = this.readUrl("rootUrl", configService);
        // A missing account key falls back to the domain key and then to null, so entries stored
        // only under domain still load an account.
        editable2.setAccount(configService.getString("account", configService.getString("domain", null)));
        this.readLink("refreshToken", configService, editable2.getRefreshToken());
        this.readLink("manualAccessToken", configService, editable2.getManualAccessToken());
        // Without any stored token, the saved password is used as access token.
        if (!editable2.getRefreshToken().hasValue() && !editable2.getManualAccessToken().hasValue()) {
            this.readLink("password", configService, editable2.getManualAccessToken());
        }

        editable2.setRootUrl(apiUrl);
        editable2.setSslClientCertificate(ConfigHelper.readPath("sslClientCertificate", configService));
        this.readLink("sslClientCertificatePassword", configService, editable2.getSslClientCertificatePassword());
    }

    @Override
    protected void saveTo(@NotNull ConfigNode configService, @NotNull EditableSite editable) {
        if (configService == null) {
            throwNullError(6);
        }

        if (editable == null) {
            throwNullError(7);
        }

        GitLabEditable editable2 = (GitLabEditable)editable;
        ConfigHelper.setString("account", editable2.getAccount(), configService);
        this.writeLink("refreshToken", editable2.getRefreshToken(), configService);
        this.writeLink("manualAccessToken", editable2.getManualAccessToken(), configService);
        this.writeUrl("rootUrl", editable2.getRootUrl(), configService);
        ConfigHelper.writePath("sslClientCertificate", editable2.getSslClientCertificate(), configService);
        this.writeLink("sslClientCertificatePassword", editable2.getSslClientCertificatePassword(), configService);
        // Removing password means a configuration loaded through the password fallback and then
        // saved keeps that value only under manualAccessToken.
        configService.remove("password");
    }

    @Override
    protected void copyState(@NotNull EditableSite editable, @NotNull EditableSite accountConfigurator) {
        if (editable == null) {
            throwNullError(8);
        }

        if (accountConfigurator == null) {
            throwNullError(9);
        }

        GitLabEditable editable2 = (GitLabEditable)editable;
        GitLabEditable editable3 = (GitLabEditable)accountConfigurator;
        editable2.setAccount(editable3.getAccount());
        editable2.setRootUrl(editable3.getRootUrl());
        editable2.setSslClientCertificate(editable3.getSslClientCertificate());
        // The target keeps its own holder objects for the certificate password and both tokens;
        // only their values are copied across with setValue.
        editable2.getSslClientCertificatePassword().setValue(editable3.getSslClientCertificatePassword().getValue());
        editable2.getRefreshToken().setValue(editable3.getRefreshToken().getValue());
        editable2.getManualAccessToken().setValue(editable3.getManualAccessToken().getValue());
    }

    @Nullable
    public final ApiUrl getRootUrl() {
        return (ApiUrl) this.apply((Function<ConfigNode, ApiUrl>) node -> this.readUrl("rootUrl", node), (Function<GitLabEditable, ApiUrl>) editable -> editable.getRootUrl());
    }

    // Reports a violated @NotNull contract.
    private static void throwNullError(int i) {
        // Indexes map call sites to parameter positions: 1 is the constructor's location (argument
        // 2), 2 is getPath's return value, and 3, 4, 6 and 8 are each method's first parameter
        // (argument 0); every other index, such as 5 for loadFrom's configService, reports
        // argument 1.
        String expl = "Argument %s for @NotNull parameter must not be null";
        switch(i) {
            case 1:
                throw new IllegalArgumentException(String.format(expl, "2"));
            case 2:
                throw new IllegalStateException("@NotNull method must not return null");
            case 3:
            case 4:
            case 6:
            case 8:
                throw new IllegalArgumentException(String.format(expl, "0"));
            default:
                throw new IllegalArgumentException(String.format(expl, "1"));
        }
    }

    /**
     * Server location from the constructor; getPath returns it and createEditable passes it to
     * every new editable.
     */
    private final String url;
}
