/*
 * Configured Azure site that persists an AzureSiteState in a configuration node. loadFrom reads
 * tokens, root URL, client certificate and account info into the state, saveTo writes the same
 * keys back, and copyState moves them between two states. Each getter calls the base class's apply
 * with one reader for the stored node and one for the editable state.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AzureSite extends ConfigurableSite implements AzureIdentity {
  private final String siteName;

  public AzureSite(@Nullable ConfigNode repository, @NotNull ConfigScope scope, @NotNull String siteName) {
    super(repository, scope);

    this.siteName = siteName;
  }

  @NotNull
  @Override
  public String getPath() {
    return siteName;
  }

  @Nullable
  @Override
  public String getUserId() {
    // Reads the same "userId" key that saveTo writes.
    return apply(
        repo -> repo.getString("userId", null),
        AzureSiteState::getUserId
    );
  }

  @NotNull
  @Override
  public Set getAccounts() {
    return apply(
        repo -> ConfigHelper.readOrDefault("accounts", new HashSet<>(), repo),
        AzureSiteState::getAccounts
    );
  }

  @NotNull
  @Override
  protected EditableSite createEditable(@NotNull Object account) {
    // Each editable state is created with the account and this site's name.
    return (new AzureSiteState(account, siteName));
  }

  // Fills the editable state from the values stored in the configuration node.
  @Override
  protected void loadFrom(@NotNull EditableSite site, @NotNull ConfigNode repo) {
    AzureSiteState state = (AzureSiteState) site;
    // The token and password fields are passed as the state's own holder objects to readLink,
    // while the URL, certificate path and account info are assigned through setters.
    readLink("refreshToken", repo, state.getRefreshToken());
    readLink("manualAccessToken", repo, state.getManualAccessToken());
    state.setRootUrl(readUrl("rootUrl", repo));
    state.setSslClientCertificate(ConfigHelper.readPath("sslClientCertificate", repo));
    readLink("sslClientCertificatePassword", repo, state.getSslClientCertificatePassword());
    // userId and email default to null, and accounts to an empty set, when their keys are absent.
    state.setAccountInfo(new AccountInfo(repo.getString("userId", null), repo.getString("email", null), ConfigHelper.readOrDefault("accounts", new HashSet<>(), repo)));
  }

  // Stores the editable state in the configuration node.
  @Override
  protected void saveTo(@NotNull ConfigNode repo, @NotNull EditableSite site) {
    EditableSite editableSite = site;
    AzureSiteState state = (AzureSiteState) editableSite;
    writeLink("refreshToken", state.getRefreshToken(), repo);
    writeLink("manualAccessToken", state.getManualAccessToken(), repo);
    writeUrl("rootUrl", Check.notNull(state).getRootUrl(), repo);
    ConfigHelper.writePath("sslClientCertificate", state.getSslClientCertificate(), repo);
    writeLink("sslClientCertificatePassword", state.getSslClientCertificatePassword(), repo);

    // userId is written with repo.setString directly, while email goes through ConfigHelper; the
    // keys match those read in loadFrom.
    repo.setString("userId", state.getUserId());
    ConfigHelper.setString("email", state.getEmail(), repo);
    ConfigHelper.writeAll("accounts", state.getAccounts(), repo);
  }

  @Override
  protected void copyState(@NotNull EditableSite to, @NotNull EditableSite from) {
    EditableSite editableSite = to;
    AzureSiteState toState = (AzureSiteState) editableSite;
    AzureSiteState fromState = (AzureSiteState) from;
    // Values are copied into the target's existing holders, so the target keeps its own holder
    // objects.
    toState.getRefreshToken().setValue(fromState.getRefreshToken().getValue());
    toState.getManualAccessToken().setValue(fromState.getManualAccessToken().getValue());
    toState.setRootUrl(fromState.getRootUrl());
    toState.setSslClientCertificate(fromState.getSslClientCertificate());
    toState.getSslClientCertificatePassword().setValue(fromState.getSslClientCertificatePassword().getValue());

    toState.setAccountInfo(new AccountInfo(fromState.getUserId(), fromState.getEmail(), fromState.getAccounts()));
  }

  @Nullable
  public ApiUrl buildEditable() {
    // Reads the "rootUrl" entry or the state's root URL; AzureIdentity's helpers treat null as no
    // root URL.
    return apply(
                 repository -> readUrl("rootUrl", repository), AzureSiteState::getRootUrl
    );
  }


  public @Nullable String getEmail() {
    // Uses the same "email" key that saveTo writes.
    return apply(
            repo -> repo.getString("email", null),
            AzureSiteState::getEmail
    );
  }
}
