package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Site info extended with a domain and user name, either possibly null.
 */
public interface DomainUserCredentials extends SiteInfo
{
  @Nullable
  String getDomain();

  @Nullable
  String getUserName();
}
