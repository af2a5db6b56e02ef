/*
 * Lists the Git repositories of one account on a hosted service addressed by account domain. It
 * requests the repositories endpoint under the account's subdomain with user and password, walks
 * each XML child of the response root, and keeps only entries whose system is git, turning each
 * into an SSH clone URL.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class UnfuddleHosting extends AbstractHostingService {
  public static AbstractHostingFactory create(@NotNull ProxySettings proxySettings, @NotNull TrackedStore repositories) {
    // The description carries the sign-up link, host and dialog messages for the generic login
    // form; the id "unfuddle" and a null at-label go to UnfuddleProvider.
    HostingDescription prompts = new HostingDescription("http://unfuddle.com/accounts/plans", "unfuddle.com", "Please enter the domain name from your unfuddle account."
      , "Please enter the user name from your unfuddle account.", "Please enter the password for your unfuddle account.", "Use the same login information as for the unfuddle website."
      , "If you don't have an unfuddle account yet, but want to use unfuddle, please register at unfuddle.com.", "Use the password from the unfuddle website.");
    return new UnfuddleProvider("unfuddle", "Unfuddle", null, prompts, repositories, proxySettings);
  }

  public UnfuddleHosting(@NotNull HostingContext transport) {
    super(transport);
  }

  @Override
  public String getHost() {
    return "unfuddle.com";
  }

  public RepositoryList fetchRepositories(@NotNull HostingCredentials credentials) throws IOException {
    String domain = credentials.getDomain();
    String user = credentials.getUserName();
    String password = credentials.getPasswordStore().getValue();
    List repos = this.fetchRepositories(domain, user, password);
    return new RepositoryList(repos);
  }

  List fetchRepositories(String domain, String user, String password) throws IOException {
    try {
      // Any ApiException raised in this block is rethrown wrapped in IOException, so callers
      // handle a single exception type.
      ApiResponse response = this.fetch(domain + ".unfuddle.com" + "/api/v1/repositories", user, password);
      ArrayList repos = new ArrayList();
      Iterator iterator = response.getRoot().elementIterator();

      while (iterator.hasNext()) {
        XmlElement element = (XmlElement) iterator.next();
        addRepository(element, domain, repos);
      }

      return repos;
    } catch (ApiException e) {
      throw new IOException(e);
    }
  }

  private static void addRepository(XmlElement element, String domain, List repos) {
    String name = XmlUtil.getChild(element, "title").getText();
    String scmSystem = XmlUtil.getChild(element, "system").getText();
    // Entries of other systems are skipped, so the result can be shorter than the response.
    if ("git".equals(scmSystem)) {
      String cloneUrl = "git@" + domain + ".unfuddle.com" + ":" + domain + "/" + name + ".git";
      ApiUrl apiUrl = ApiUrl.parse(cloneUrl);
      repos.add(new RepositoryInfo(name, "", apiUrl));
    }

  }

  @Override
  public RepositoryList listRepositories(@NotNull EditableSite state) throws IOException {
    return fetchRepositories((HostingCredentials) state);
  }
}
