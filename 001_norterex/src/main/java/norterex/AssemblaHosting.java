/*
 * Registers Assembla as a hosting service and lists a user's Git repositories from their spaces.
 * create builds the login description and a factory, and the factory builds instances later.
 * fetchRepositories requests the user's spaces with user name and password. It then walks each
 * space element of the XML reply and records every tool whose url element has type GitTool, naming
 * it after the space. A 401 becomes an IOException with a plain message, and other status errors
 * are rethrown as they are.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AssemblaHosting extends AbstractHostingService
{
  /**
   * The domain URL and domain prompt arguments are null and the factory label is null, because an
   * Assembla login needs only a user name and password.
   */
  public static AbstractHostingFactory create(@NotNull ProxySettings connector, @NotNull TrackedStore credentials)
  {
    HostingDescription descr = new HostingDescription(
        "http://www.assembla.com",
        null,
        null,
        "Please enter the user name from your assembla account.",
        "Please enter the password for your assembla account.",
        "Use the same login information as for the assembla website.",
        "If you don't have an assembla account yet, but want to use assembla, please register at assembla.com.",
        "Use the password from the assembla website.");

    return new AssemblaHostingFactory("assembla", "Assembla", null, descr, credentials, connector);
  }

  AssemblaHosting(@NotNull HostingContext context)
  {
    super(context);
  }

  @Override
  public String getHost()
  {
    return "assembla.com";
  }

  @Override
  public RepositoryList fetchRepositories(@NotNull HostingCredentials credentials) throws IOException
  {
    ApiResponse response;

    try
    {
      // The password is read from the password store at call time, so a changed stored password
      // takes effect on the next fetch.
      response = fetch("www.assembla.com/spaces/my_spaces", credentials.getUserName(), credentials.getPasswordStore().getValue());
    }
    catch(HttpStatusException e)
    {
      if(e.getStatusCode() == 401) { throw new IOException("Unauthorized request (HTTP 401)."); }
      else
      {
        throw e;
      }
    }
    catch(ApiException e)
    {
      throw new IOException(e);
    }

    try
    {
      List repositories = new ArrayList();

      Iterator iterator = response.getRoot().elementIterator();
      while(iterator.hasNext())
      {
        XmlElement space = (XmlElement)iterator.next();
        addRepositories(space, repositories);
      }

      return new RepositoryList(repositories);
    }
    catch(ApiException e)
    {
      // A reply that fails to parse is described and logged before being wrapped, so the log shows
      // what the server actually sent.
      String details = describeResponse(response);
      AssemblaHosting.log.error(details, e);
      throw new IOException(e);
    }
  }

  /**
   * Each Git tool in a space adds one entry with the space name and an empty second field. A space
   * with several Git tools therefore yields several entries with the same name.
   */
  private static void addRepositories(XmlElement space, List repositories)
  {
    String name = XmlUtil.getChild(space, "name").getText();

    XmlElement tools = XmlUtil.getChild(space, "spaces-tools");
    for(Object toolObject : XmlUtil.getChildren(tools, "spaces-tool"))
    {
      XmlElement tool = (XmlElement)toolObject;

      XmlElement toolType = XmlUtil.getChild(tool, "url");
      if("GitTool".equals(toolType.getAttribute("type")))
      {
        ApiUrl url = ApiUrl.parse(toolType.getText());
        repositories.add(new RepositoryInfo(name, "", url));
      }
    }
  }
}
