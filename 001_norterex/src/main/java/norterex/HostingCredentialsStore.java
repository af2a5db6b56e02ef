/*
 * Stored side of the hosting credentials. It reads and writes domain, user name and password under
 * the keys "domain", "userName" and "password" of a ConfigNode. It creates HostingCredentials
 * editables with the same name and copies state between two editables. getDomain and getUserName
 * pass apply both a node reader and an editable reader for the same key.
 */
package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostingCredentialsStore extends ConfigurableSite implements DomainUserCredentials
{
  @NotNull
  private final String name;

  public HostingCredentialsStore(@Nullable ConfigNode repository, @NotNull ConfigScope scope, @NotNull String name)
  {
    super(repository, scope);
    this.name = name;
  }

  @Override
  @NotNull
  public String getPath()
  {
    return name;
  }

  @Override
  @NotNull
  protected HostingCredentials createEditable(@NotNull Object context)
  {
    return new HostingCredentials(context, name);
  }

  @Override
  protected void loadFrom(@NotNull EditableSite credentials, @NotNull ConfigNode repository)
  {
    HostingCredentials url = (HostingCredentials)credentials;
    // Missing keys yield null, matching the nullable fields of HostingCredentials.
    url.setDomain(repository.getString("domain", null));
    url.setUserName(repository.getString("userName", null));

    // The password goes through readLink into the editable's ProviderLink rather than being read
    // as a plain string.
    readLink("password", repository, url.getPasswordStore());
  }

  @Override
  protected void saveTo(@NotNull ConfigNode repository, @NotNull EditableSite credentials)
  {
    HostingCredentials url = (HostingCredentials)credentials;
    ConfigHelper.setString("domain", url.getDomain(), repository);
    ConfigHelper.setString("userName", url.getUserName(), repository);
    writeLink("password", url.getPasswordStore(), repository);
  }

  @Override
  protected void copyState(@NotNull EditableSite to, @NotNull EditableSite from)
  {
    HostingCredentials fromCredentials = (HostingCredentials)from;
    HostingCredentials toCredentials = (HostingCredentials)to;
    toCredentials.setDomain(fromCredentials.getDomain());
    toCredentials.setUserName(fromCredentials.getUserName());
    // The password value is copied, not the link object, so each editable keeps its own
    // ProviderLink.
    toCredentials.getPasswordStore().setValue(fromCredentials.getPasswordStore().getValue());
  }

  @Override
  @Nullable
  public String getDomain()
  {
    // The casts give each lambda a fixed target type for apply. The node reader uses the same
    // "domain" key and null default as loadFrom.
    return apply((Function<ConfigNode, String>)(repository) -> repository.getString("domain", null), (Function<HostingCredentials, String>)(credentials) -> credentials.getDomain());
  }

  @Override
  @Nullable
  public String getUserName()
  {
    return apply((Function<ConfigNode, String>)(repository) -> repository.getString("userName", null), (Function<HostingCredentials, String>)(credentials) -> credentials.getUserName());
  }

}
