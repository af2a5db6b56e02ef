/*
 * Editable credentials for one hosting entry, whose name doubles as its path. It holds a nullable
 * domain and user name, plus a ProviderLink for the password that is created with the object and
 * never replaced. isEditable is true only when the domain, the user name and a password value are
 * all present. configure passes the config scope on to the password link only.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostingCredentials extends EditableSite implements DomainUserCredentials
{
  private final String name;
  private final ProviderLink passwordStore;
  private @Nullable String domain;
  private @Nullable String userName;

  public HostingCredentials(@NotNull Object context, @NotNull String name)
  {
    super(context);

    passwordStore = new ProviderLink();
    this.name = name;
  }

  @Override
  @NotNull
  public String getPath()
  {
    return name;
  }

  @Override
  public boolean isEditable()
  {
    return domain != null && userName != null && passwordStore.hasValue();
  }

  @Override
  @Nullable
  public String getDomain()
  {
    return domain;
  }

  public void setDomain(@Nullable String domain)
  {
    this.domain = domain;
  }

  @Override
  @Nullable
  public String getUserName()
  {
    return userName;
  }

  public void setUserName(@Nullable String userName)
  {
    this.userName = userName;
  }

  @Override
  public void configure(@NotNull ConfigScope context)
  {
    passwordStore.applyTo(context);
  }

  public ProviderLink getPasswordStore()
  {
    return passwordStore;
  }

}
