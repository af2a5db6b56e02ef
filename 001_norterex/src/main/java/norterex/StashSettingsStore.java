package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A stored Bitbucket Server account; the password is kept in the password store. */
public final class StashSettingsStore extends ConfigurableSite implements StashSettings {

    public StashSettingsStore(@Nullable ConfigNode node, @NotNull ConfigScope scope) {
        super(node, scope);
    }

    @Override
    @NotNull
    public String getPath() {
        // StashState returns the same path.
        return "stash";
    }

    @Override
    @Nullable
    public String getAccount() {
        return apply((Function<ConfigNode, String>) node -> node.getString("account", null), (Function<StashState, String>) StashState::getAccount);
    }

    @Override
    @Nullable
    public ApiUrl getServer() {
        return apply((Function<ConfigNode, ApiUrl>) node -> readUrl("serverUrl", node), (Function<StashState, ApiUrl>) StashState::getServer);
    }

    @Override
    @NotNull
    protected EditableSite createEditable(@NotNull Object key) {
        return new StashState(key);
    }

    @Override
    protected void loadFrom(@NotNull EditableSite site, @NotNull ConfigNode node) {
        // loadFrom, saveTo and copyState all handle the same five fields: account, server URL,
        // certificate, proxy and password. A field left out of one of them is lost on load, save
        // or copy.
        final StashState state = (StashState) site;
        state.setAccount(node.getString("account", null));
        state.setServer(readUrl("serverUrl", node));
        state.setCertificatePath(node.getString("certificate", null));
        state.getSecondaryListeners().setProxy(node.getString("proxy", null));
        // The password is read as a link into the password store, not as plain text in the node.
        readLink("password", node, state.getPrimaryListeners().password);
    }

    @Override
    protected void saveTo(@NotNull ConfigNode node, @NotNull EditableSite site) {
        final StashState state = (StashState) site;
        ConfigHelper.setString("account", state.getAccount(), node);
        writeUrl("serverUrl", state.getServer(), node);
        ConfigHelper.setString("certificate", state.getCertificatePath(), node);
        ConfigHelper.setString("proxy", state.getSecondaryListeners().getProxy(), node);
        writeLink("password", state.getPrimaryListeners().password, node);
    }

    @Override
    protected void copyState(@NotNull EditableSite to, @NotNull EditableSite from) {
        final StashState target = (StashState) to;
        final StashState source = (StashState) from;
        target.setAccount(source.getAccount());
        target.setServer(source.getServer());
        target.setCertificatePath(source.getCertificatePath());
        target.getSecondaryListeners().setProxy(source.getSecondaryListeners().getProxy());
        // The password goes through setPassword, so it is normalized like a typed one.
        target.getPrimaryListeners().setPassword(source.getPrimaryListeners().getPassword());
    }
}
