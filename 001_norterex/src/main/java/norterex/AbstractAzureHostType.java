/*
 * Implements an Azure DevOps hosting-provider type; subclasses supply the host id, the display
 * name and the settings page. The four constructor collaborators are kept for the object's
 * lifetime and passed to each connection config, transport and session it creates. Repository
 * listing authorizes against the edited site state. When no root url is set, it first fetches the
 * account info and the account urls; it then lists branches through one session per url and
 * concatenates the results. The generic interface overloads cast their arguments to the
 * Azure-specific types and delegate to the typed methods.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractAzureHostType implements HostingProviderType
{
  private final ProxySettings context;
  private final TrackedStore taskRunner;
  /**
   * Package-private; SessionImpl reads it to build a client factory for each listing.
   */
  final HostDescriptor hostDescriptor;
  private final FingerprintStore connectionFactory;

  protected AbstractAzureHostType( @NotNull ProxySettings context,
                                   @NotNull TrackedStore taskRunner,
                                   @NotNull HostDescriptor hostDescriptor,
                                   @NotNull FingerprintStore connectionFactory )
  {
    this.context = context;
    this.taskRunner = taskRunner;
    this.hostDescriptor = hostDescriptor;
    this.connectionFactory = connectionFactory;
  }

  @NotNull
  public String getDisplayName( @NotNull AzureSiteState site )
  {
    // The site does not affect the result; it is always the subclass's brief display name.
    String displayName = getDisplayName( true );
    return displayName;
  }

  @NotNull
  protected abstract SettingsPage createEditor( @Nullable ShellHost parent,
                                                HostDescriptor hostDescriptor,
                                                ProxySettings context,
                                                TrackedStore taskRunner,
                                                @NotNull Executor executor,
                                                FingerprintStore connectionFactory,
                                                @NotNull DialogResultHandler progress );

  @Override
  @NotNull
  public SettingsPage createSettingsPage( @Nullable ShellHost parent,
                                          @NotNull Collection siteNames,
                                          @NotNull Executor executor,
                                          @NotNull DialogResultHandler progress )
  {
    // The stored collaborators are combined with the caller's executor and progress handler, so
    // each call gets an editor bound to that call's progress handler.
    SettingsPage page = this.createEditor( parent,
      this.hostDescriptor,
      this.context,
      this.taskRunner,
      executor,
      this.connectionFactory,
      progress );
    return page;
  }

  @Nullable
  public HostingProviderUi getExtraOptions( @NotNull AzureSite site,
                                            @NotNull PasswordStoreManager credentialsStore,
                                            @NotNull HostingProviders siteEditor )
  {
    // Always null at this level; subclasses may override it to provide extra options.
    return null;
  }

  public void loadRepositories( @NotNull AzureSiteState mm,
                                @NotNull ErrorReporter errorReporter,
                                @NotNull DialogResultHandler progress )
    throws IOException, GitException
  {
    // Listing blocks on remote calls, so it must run on a background thread.
    Hook.assertNotUiThread();
    // A fresh config is built on each call so it carries this call's progress handler.
    ConnectionConfig config = new ConnectionConfig( this.taskRunner, progress, this.connectionFactory );
    this.listRepositories( mm, progress, config, RepoLookup.createClientFactory( mm, this.hostDescriptor ) );
  }

  @Override
  @NotNull
  public Session createLister( @NotNull DialogResultHandler progress )
  {
    // The config is fixed here, so every listing through the returned session shares the same
    // progress handler and stores.
    ConnectionConfig config = new ConnectionConfig( this.taskRunner, progress, this.connectionFactory );
    return new SessionImpl( this, progress, config );
  }

  public void applyName( @NotNull AzureSite remote, @NotNull HeaderState state )
  {
    // The header name comes from the site's email.
    state.setName( remote.getEmail() );
  }

  @Override
  @NotNull
  public AzureSiteState createEditable( @NotNull Object owner )
  {
    // Tagging the state with getHostId() records which subclass created it.
    return new AzureSiteState( owner, this.getHostId() );
  }

  @Override
  @NotNull
  public ConfigurableSite createConnection( @NotNull PasswordStoreManager credentialsStore )
  {
    // Created without a config node, unlike the overload below that loads from one.
    return new AzureSite( null, credentialsStore, this.getHostId() );
  }

  @Override
  @NotNull
  public ConfigurableSite createConnection( @NotNull ConfigNode node,
                                            @NotNull PasswordStoreManager credentialsStore )
  {
    return new AzureSite( node, credentialsStore, this.getHostId() );
  }

  public boolean isSameHost( @NotNull AzureIdentity a, @NotNull AzureIdentity b )
  {
    // Identities match only when both user id and resolved root url are equal; Objects.equals
    // treats two nulls as equal.
    return Objects.equals( a.getUserId(), b.getUserId() ) &&
      Objects.equals( AzureIdentity.getRootUrlOrDefault( a ), AzureIdentity.getRootUrlOrDefault( b ) );
  }

  @Override
  public boolean isSupported( @NotNull ApiUrl url )
  {
    return RepoLookup.isSupported( url );
  }

  @Nullable
  public Image getIcon()
  {
    return com.miratra.norterex.Images.getAzureIcon();
  }

  private List listRepositories( @NotNull AzureSiteState mm, @NotNull DialogResultHandler progress,
                                 ConnectionConfig config, ClientFactory clientFactory )
    throws IOException
  {
    // One transport and one authorizer are shared by the account lookups and every session below.
    Transport transport = new Transport( this.context, config );
    Authorizer authorizer = AzureSession.createAuthorizer( mm,
      this.connectionFactory,
      transport,
      progress,
      null );
    List urls;
    // With no root url, account info and the list of account urls are fetched using the same
    // authorization.
    if( mm.getRootUrl() == null )
    {
      mm.setAccountInfo( AzureSession.fetchAccountInfo( authorizer.getAuthorization(),
        this.connectionFactory,
        transport,
        progress ) );
      urls = AzureSession.fetchAccounts( authorizer.getAuthorization(),
        this.connectionFactory,
        transport,
        progress );
    }
    else
    {
      // With a root url, the account info is a placeholder and the url list has exactly one entry,
      // so the loop builds a single session.
      mm.setAccountInfo( new AccountInfo( "", "", Collections.emptySet() ) );
      urls = Collections.singletonList( "" );
    }

    List repositories = new ArrayList();
    // Results are appended in url order; for example, two accounts with 3 and 2 branches give a
    // list of 5.
    for( Object urlObj : urls )
    {
      String urlStr = (String)urlObj;
      AzureSession session = new AzureSession( UrlBuilder.parse( urlStr ),
        clientFactory,
        authorizer,
        null,
        transport,
        this.connectionFactory,
        progress,
        null );
      repositories.addAll( new BranchLister( session ).list() );
    }
    return repositories;
  }

  @Override
  public boolean isSameAccount( @NotNull SiteInfo a, @NotNull SiteInfo b )
  {
    // Both arguments must be AzureIdentity instances; any other SiteInfo raises
    // ClassCastException.
    return this.isSameHost( (AzureIdentity)a, (AzureIdentity)b );
  }

  public void applyName( @NotNull ConfigurableSite remote, @NotNull HeaderState state )
  {
    this.applyName( (AzureSite)remote, state );
  }

  @Override
  public void loadRepositories( @NotNull EditableSite site,
                                @NotNull ErrorReporter errorReporter,
                                @NotNull DialogResultHandler progress )
    throws IOException, GitException
  {
    this.loadRepositories( (AzureSiteState)site, errorReporter, progress );
  }

  @Nullable
  public HostingProviderUi getExtraOptions( @NotNull ConfigurableSite site,
                                            @NotNull PasswordStoreManager credentialsStore,
                                            @NotNull HostingProviders siteEditor )
  {
    return this.getExtraOptions( (AzureSite)site, credentialsStore, siteEditor );
  }

  @Override
  @NotNull
  public String suggestName( @NotNull EditableSite site )
  {
    return this.getDisplayName( (AzureSiteState)site );
  }

  /** Lists the repositories of an account of the type, in each of its organizations. */
  private static final class SessionImpl implements Session
  {
    private final AbstractAzureHostType type;
    private final DialogResultHandler progress;
    private final ConnectionConfig config;

    SessionImpl( @NotNull AbstractAzureHostType type, @NotNull DialogResultHandler progress, @NotNull ConnectionConfig config )
    {
      this.type = type;
      this.progress = progress;
      this.config = config;
    }

    @Override
    @NotNull
    public String getName()
    {
      return this.type.getDisplayName( true );
    }

    @Override
    @NotNull
    public RepositoryList listRepositories( @NotNull EditableSite account ) throws IOException
    {
      AzureSiteState site = (AzureSiteState)account;
      // A new client factory is built from the given site on each call, while the config fixed at
      // construction is reused.
      return new RepositoryList( this.type.listRepositories( site, this.progress, this.config,
        RepoLookup.createClientFactory( site, this.type.hostDescriptor ) ) );
    }
  }
}
