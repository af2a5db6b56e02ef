/*
 * Registers Beanstalk as a hosting service and lists the Git repositories of one account. The
 * account domain from the credentials selects the host to query. The XML list of repositories is
 * filtered to those whose vcs is git, and each is turned into a RepositoryInfo with its
 * repository-url. API and parsing failures surface as IOException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BeanstalkHosting extends AbstractHostingService
{
  /**
   * Unlike Assembla, this description supplies a domain suffix and a domain prompt, because the
   * account domain is part of the API host.
   */
  public static AbstractHostingFactory create(@NotNull ProxySettings connector, @NotNull TrackedStore credentials)
  {
    HostingDescription descr = new HostingDescription(
        "http://beanstalkapp.com/pricing",
        "beanstalkapp.com",
        "Please enter the domain name from your beanstalk account.",
        "Please enter the user name from your beanstalk account.",
        "Please enter the password for your beanstalk account.",
        "Use the same login information as for the beanstalk website and make sure that for 'My Profile' - 'Account' - 'Account Settings' - 'Developer API' is enabled.",
        "If you don't have an beanstalk account yet, but want to use beanstalk, please register at beanstalk.com.",
        "Use the password from the beanstalk website.");

    return new BeanstalkHostingFactory("beanstalk", "Beanstalk", null, descr, credentials, connector);
  }

  public BeanstalkHosting(@NotNull HostingContext context)
  {
    super(context);
  }

  @Override
  public String getHost()
  {
    return "beanstalkapp.com";
  }

  @Override
  public RepositoryList fetchRepositories(@NotNull HostingCredentials credentials) throws IOException
  {
    String domain = credentials.getDomain();
    String user = credentials.getUserName();
    return new RepositoryList(listRepositories(domain, user, credentials.getPasswordStore().getValue()));
  }

  /**
   * The host is built from the account domain. For example, domain "acme" gives
   * "acme.beanstalkapp.com/api/repositories.xml". The inner try only catches HTTP status errors.
   * An ApiException from fetching or walking the reply reaches the outer catch and is wrapped as
   * IOException.
   */
  List listRepositories(String domain, String user, String password) throws IOException
  {
    try
    {
      String path = domain + ".beanstalkapp.com/api/repositories.xml";

      ApiResponse response;

      try
      {
        response = fetch(path, user, password);
      }
      catch(HttpStatusException e)
      {
        // A 401 here often means the account's Developer API is switched off, so the message
        // points there.
        if(e.getStatusCode() == 401) { throw new IOException("Unauthorized request (HTTP 401); did you forget to enable the API in your beanstalk account?"); }
        else
        {
          throw e;
        }
      }

      List<RepositoryInfo> repositories = new ArrayList();

      Iterator iterator = response.getRoot().elementIterator();
      while(iterator.hasNext())
      {
        XmlElement repository = (XmlElement)iterator.next();
        addRepository(repository, repositories);
      }

      return repositories;
    }
    catch(ApiException e)
    {
      throw new IOException(e);
    }
  }

  /**
   * Repositories whose vcs text is anything but exactly "git" are skipped without notice, and the
   * second RepositoryInfo field is left empty.
   */
  private static void addRepository(XmlElement elem, List repositories)
  {
    String name = XmlUtil.getChild(elem, "name").getText();
    String type = XmlUtil.getChild(elem, "vcs").getText();
    if("git".equals(type))
    {
      ApiUrl uri = ApiUrl.parse(XmlUtil.getChild(elem, "repository-url").getText());
      repositories.add(new RepositoryInfo(name, "", uri));
    }
  }
}
