/*
 * Registers Codebase as a hosting service and lists Git repositories across all projects of an
 * account. Listing takes two levels of requests. The first fetches the projects. Then for each
 * project it fetches that project's repositories by permalink. Only repositories whose scm is git
 * are kept, and each records its project name. Both requests log in with the user name prefixed by
 * the account domain.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CodebaseHosting extends AbstractHostingService
{
  public static AbstractHostingFactory create(@NotNull ProxySettings connector, @NotNull TrackedStore credentials)
  {
    HostingDescription descr = new HostingDescription(
        "https://www.codebasehq.com/signup",
        "codebasehq.com",
        "Please enter the domain name (group or company name) from your codebase account.",
        "Please enter the user name from your codebase account.",
        "Please enter the password for your codebase account.",
        "Use the same login information as for the codebasehq website.",
        "If you don't have a codebase account yet, but want to use codebase, please register at codebasehq.com.",
        "Use the password from the codebasehq website.");

    // The label "Project" matches the second RepositoryInfo field, which this service fills with
    // the project name.
    return new CodebaseHostingFactory("codebase", "Codebase", "Project", descr, credentials, connector);
  }

  public CodebaseHosting(@NotNull HostingContext context)
  {
    super(context);
  }

  @Override
  public String getHost()
  {
    return "codebasehq.com";
  }

  @Override
  public RepositoryList fetchRepositories(@NotNull HostingCredentials credentials) throws IOException
  {
    String domain = credentials.getDomain();
    String user = credentials.getUserName();
    return new RepositoryList(listRepositories(domain, user, credentials.getPasswordStore().getValue()));
  }

  List listRepositories(String domain, String user, String password) throws IOException
  {
    try
    {

      // The login name is domain and user joined by a slash. For example, domain "acme" and user
      // "jdoe" send "acme/jdoe".
      ApiResponse response = fetch("api3.codebasehq.com/projects", domain + "/" + user, password);
      List<RepositoryInfo> repositories = new ArrayList<RepositoryInfo>();

      Iterator iterator = response.getRoot().elementIterator();
      while(iterator.hasNext())
      {
        XmlElement project = (XmlElement)iterator.next();
        // This makes one extra request per project. An ApiException from any of them aborts the
        // whole listing through the catch below.
        repositories.addAll(listProjectRepositories(XmlUtil.getChild(project, "name").getText(), XmlUtil.getChild(project, "permalink").getText(), domain, user, password));
      }

      return repositories;
    }
    catch(ApiException e)
    {
      throw new IOException(e);
    }
  }

  /**
   * For example, permalink "web" fetches "api3.codebasehq.com/web/repositories". Any ApiException
   * is left for the caller to wrap.
   */
  private List listProjectRepositories(String projectName, String permalink, String domain, String user, String password) throws IOException, ApiException
  {
    ApiResponse response = fetch("api3." + "codebasehq.com" + "/" + permalink + "/repositories", domain + "/" + user, password);
    List repositories = new ArrayList();

    Iterator iterator = response.getRoot().elementIterator();
    while(iterator.hasNext())
    {
      XmlElement repository = (XmlElement)iterator.next();
      if("git".equals(XmlUtil.getChild(repository, "scm").getText()))
          repositories.add(toRepository(repository, projectName));
    }

    return repositories;
  }

  /**
   * The clone-url text is parsed as the repository address. The name comes from the repository and
   * the second field from its project.
   */
  private RepositoryInfo toRepository(XmlElement elem, String projectName)
  {
    String name = XmlUtil.getChild(elem, "name").getText();
    ApiUrl uri = ApiUrl.parse(XmlUtil.getChild(elem, "clone-url").getText());

    return new RepositoryInfo(name, projectName, uri);
  }
}
