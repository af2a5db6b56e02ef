package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stored Bitbucket (bitbucket.org) account; its token is kept in the password store. */
public class BitbucketAccountConfiguration extends ConfigurableSite {

    public BitbucketAccountConfiguration(@Nullable ConfigNode settings, @NotNull ConfigScope scope) {
        super(settings, scope);
    }

    @Override
    @NotNull
    public String getPath() {
        // The same path as BitbucketSettings, so stored and edited Bitbucket accounts match.
        return BitbucketHostType.hostType.getHostId();
    }

    /** The account's user name, or null. */
    @Nullable
    public String getAccount() {
        // Reads "user" from the stored node, or getUser of the edited settings; the casts fix the
        // lambdas' types.
        return apply((Function<ConfigNode, String>) node -> node.getString("user", null), (Function<BitbucketSettings, String>) BitbucketSettings::getUser);
    }

    @Override
    @NotNull
    protected EditableSite createEditable(@NotNull Object key) {
        return new BitbucketSettings(key);
    }

    @Override
    protected void loadFrom(@NotNull EditableSite site, @NotNull ConfigNode node) {
        final BitbucketSettings settings = (BitbucketSettings) site;
        settings.setUser(node.getString("user", null));
        settings.setApiUrl(readUrl("apiUrl", node));
        // The token is read as a link, so its value comes from the password store rather than the
        // node.
        readLink("token", node, settings.token);
    }

    @Override
    protected void saveTo(@NotNull ConfigNode node, @NotNull EditableSite site) {
        final BitbucketSettings settings = (BitbucketSettings) site;
        // The key "user" must match loadFrom and getAccount.
        ConfigHelper.setString("user", settings.getUser(), node);
        writeUrl("apiUrl", settings.getApiUrl(), node);
        writeLink("token", settings.token, node);
    }

    @Override
    protected void copyState(@NotNull EditableSite to, @NotNull EditableSite from) {
        final BitbucketSettings target = (BitbucketSettings) to;
        final BitbucketSettings source = (BitbucketSettings) from;
        target.setUser(source.getUser());
        target.setApiUrl(source.getApiUrl());
        // Only the value is copied, so each settings object keeps its own link.
        target.token.setValue(source.token.getValue());
    }
}
