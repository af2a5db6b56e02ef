package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stored GitHub account: its settings in the node, its token in the password store. */
public final class ProviderConnection extends ConfigurableSite implements ProviderSiteInfo {

    @NotNull
    private final String hostId;

    public ProviderConnection(@Nullable ConfigNode node, @NotNull ConfigScope scope, @NotNull String hostId) {
        super(node, scope);
        this.hostId = hostId;
    }

    @Override
    @NotNull
    public String getPath() {
        return hostId;
    }

    @Override
    @NotNull
    protected EditableSite createEditable(@NotNull Object key) {
        // The editable copy carries the stored account's id; settings made any other way keep a
        // null id.
        final ProviderSettings settings = new ProviderSettings(key, hostId);
        settings.setUuid(getUuid());
        return settings;
    }

    @Override
    protected void loadFrom(@NotNull EditableSite site, @NotNull ConfigNode node) {
        final ProviderSettings settings = (ProviderSettings) site;
        // The token is kept by key as a link, its value in the password store. loadFrom, saveTo
        // and copyState must handle the same fields, or a field is lost when an account is saved
        // or copied.
        readLink("token", node, settings.getCredentials().secret);
        settings.setOauthToken(node.getString("oauthToken", null));
        settings.setAccount(node.getString("account", null));
        // The server URL is read as "serverUrl" but written from getApiUrl; both names mean the
        // same field.
        settings.setServerUrl(readUrl("serverUrl", node));
        settings.setPath(ConfigHelper.readPath("certificate", node));
        // The certificate's name is kept on the Scope from applyScope, apart from its path.
        settings.applyScope().setName(node.getString("certificateName", null));
    }

    @Override
    protected void saveTo(@NotNull ConfigNode node, @NotNull EditableSite site) {
        final ProviderSettings settings = (ProviderSettings) site;
        writeLink("token", settings.getCredentials().secret, node);
        ConfigHelper.setString("oauthToken", settings.getOauthToken(), node);
        ConfigHelper.setString("account", settings.getAccount(), node);
        writeUrl("serverUrl", settings.getApiUrl(), node);
        ConfigHelper.writePath("certificate", settings.getCertificatePath(), node);
        ConfigHelper.setString("certificateName", settings.applyScope().getName(), node);
    }

    @Override
    protected void copyState(@NotNull EditableSite to, @NotNull EditableSite from) {
        final ProviderSettings source = (ProviderSettings) from;
        final ProviderSettings target = (ProviderSettings) to;
        // Copies the token's value, not the link that holds it.
        target.getCredentials().setToken(source.getCredentials().getToken());
        target.setOauthToken(source.getOauthToken());
        target.setAccount(source.getAccount());
        target.setServerUrl(source.getApiUrl());
        target.setPath(source.getCertificatePath());
        target.applyScope().setName(source.applyScope().getName());
    }

    @Override
    @Nullable
    public ApiUrl getApiUrl() {
        // The node keys here must match those loadFrom reads ("serverUrl", "account").
        return apply((Function<ConfigNode, ApiUrl>) node -> readUrl("serverUrl", node), (Function<ProviderSettings, ApiUrl>) ProviderSettings::getApiUrl);
    }

    @Override
    @Nullable
    public String getAccount() {
        return apply((Function<ConfigNode, String>) node -> node.getString("account", null), (Function<ProviderSettings, String>) ProviderSettings::getAccount);
    }

    /** Where the account is: its server. */
    @NotNull
    public String getLocation() {
        // Falls back to github.com when no server URL is set.
        return ProviderSiteInfo.getHost(this);
    }
}
