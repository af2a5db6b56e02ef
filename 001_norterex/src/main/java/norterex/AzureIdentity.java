/*
 * Azure site identity with a user id and an account set, plus static helpers that read the root
 * URL from either a live AzureSiteState or a configured AzureSite.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AzureIdentity extends SiteInfo {
  @Nullable
  String getUserId();

  @NotNull
  Set getAccounts();

  static boolean hasNoRootUrl(@NotNull AzureIdentity info) {
    if (info instanceof AzureSiteState) {
      return (((AzureSiteState) info).getRootUrl() == null);
    } else if (info instanceof AzureSite) {
      return (((AzureSite) info).buildEditable() == null);
    } else {
      // Any other AzureIdentity implementation throws UnknownTypeException, here and in
      // getRootUrlOrDefault.
      throw new UnknownTypeException();
    }
  }

  static ApiUrl getRootUrlOrDefault(@NotNull AzureIdentity info) {
    ApiUrl rootUrl = null;
    if (info instanceof AzureSiteState) {
      rootUrl = ((AzureSiteState) info).getRootUrl();
    } else if (info instanceof AzureSite) {
      rootUrl = ((AzureSite) info).buildEditable();
    } else {
      throw new UnknownTypeException();
    }
    // A null root URL falls back to whatever ClientFactory creates for the HTTPS scheme.
    return rootUrl != null ? rootUrl : ClientFactory.forScheme(UrlScheme.HTTPS).create(false);
  }


}
