/*
 * Keeps the registry of hosting provider types and a persisted store of configured provider
 * accounts, server fingerprints and URL-to-account links. registerProviders fills a static list
 * and remembers the current settings; the static lookups read currentSettings, so it must be
 * called before them and before any store is created. The constructor migrates legacy keys,
 * renames old provider ids, gives each account node a UUID and drops duplicates, then builds the
 * in-memory URL-to-UUID map from the surviving links. Stored accounts become objects by matching
 * each node's providerId against the registered types, skipping deprecated ones unless the
 * settings allow them.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HostingProviders
  extends BaseStore
  implements FingerprintStore
{

  private static final Logger LOG = LoggerFactory.getLogger("provider.settings");

  /** Specifies whether even deprecated hosting providers can be configured. */
  private static final com.miratra.q.core.prop.BooleanProperty allowDeprecatedProp = new AllowDeprecatedProviderProp();

  /**
   * Static, so every store instance and the static lookups see the same registered types;
   * registerProviders replaces the whole list.
   */
  private static final List<HostingProviderType> providers = new ArrayList<>();

  /**
   * Settings given at registration; its type decides whether deprecated provider types count as
   * enabled.
   */
  private static HostDescriptor currentSettings;
  private final PasswordStoreManager userContext;
  private final Telemetry telemetry;
  /**
   * Three lists under the store root: account nodes carrying "providerId" and "uuid", fingerprint
   * nodes keyed by "server", and link nodes holding "url" and "uuid".
   */
  private final ConfigList providerStore;
  private final ConfigList fingerprintStore;
  private final ConfigList urlUuidStore;
  /**
   * In-memory copy of urlUuidStore with parsed ApiUrl keys and UUID values, loaded once in the
   * constructor and kept in step by setProviderForUrl.
   */
  private final Map urlToUuid;

  /**
   * Registers the hosting providers.
   *
   * @param settings
   *          The current settings.
   * @param providers
   *          A list of all supported hosting providers.
   */
  public static void registerProviders( final HostDescriptor settings,
                                        final @NotNull HostingProviderType... providers )
  {
    currentSettings = settings;

    // Clearing first makes a repeated call replace the registered set instead of appending to it.
    HostingProviders.providers.clear();
    Sorting.addAll( HostingProviders.providers, Arrays.asList( providers ) );
  }

  static @NotNull HostDescriptor getCurrentSettings()
  {
    return currentSettings;
  }

  /**
   * Creates a store for hosting providers.
   *
   * @param baseDir
   *          The directory.
   * @param storeOptions
   *          The store options.
   * @param userContext
   *          The password store.
   * @param telemetry
   *          The telemetry endpoint.
   * @param checkDone
   *          Passed on to the base store.
   *
   * @return A store for hosting providers.
   */
  public static HostingProviders create( final @NotNull Path baseDir,
                                         final StoreOptions storeOptions,
                                         final @NotNull PasswordStoreManager userContext,
                                         final @NotNull Telemetry telemetry,
                                         final @NotNull Set checkDone )
  {
    return new HostingProviders( baseDir.resolve( "hosting-providers.yml" ),
                                 storeOptions,
                                 userContext,
                                 telemetry,
                                 checkDone );
  }

  /**
   * Gets enabled providers.
   *
   * @return List of all registered providers; deprecated providers only if the settings allow them.
   */
  public static List getEnabledProviders()
  {
    final List list = new ArrayList();

    // Read once per call; when the settings' type allows deprecation, every registered type is
    // returned in registry order.
    final boolean allowDeprecated = currentSettings.getType().isDeprecationAllowed();

    for( final HostingProviderType provider : providers )
    {
      if( !allowDeprecated
          && provider.isDeprecated() )
      {
        continue;
      }

      list.add( provider );
    }

    return list;
  }

  /**
   * Gets public providers.
   *
   * @return List of enabled providers, restricted to a fixed set unless adding deprecated providers is allowed.
   */
  public static List getPublicProviders()
  {
    final List list = getEnabledProviders();

    // When the property is off, the enabled list is cut down to the ids below, so an enabled type
    // whose id is not listed is dropped; when on, the enabled list is returned as is.
    if( !allowDeprecatedProp.getValue() )
    {
      final Set ids = Set.of( "azure.com",
                              "azure.onPremise",
                              "bitbucket",
                              "github.com",
                              "github.enterprise",
                              "gitlab.com",
                              "gitlab.selfHosted",
                              "stash" );

      // removeIf acts on the fresh ArrayList built by getEnabledProviders, so the static registry
      // is not changed.
      list.removeIf( (Predicate<HostingProviderType>)t -> !ids.contains( t.getHostId() ) );
    }

    return list;
  }

  /**
   * Linear search over all registered types, deprecated ones included; an unknown id throws
   * UnknownTypeException instead of returning null.
   */
  public static @NotNull HostingProviderType findProviderById( final @NotNull String providerId )
  {
    for( final HostingProviderType provider : providers )
    {
      if( provider.getHostId().equals( providerId ) )
      {
        return provider;
      }
    }

    throw new UnknownTypeException();
  }


  /**
   * Returns null both when the key is absent and when its text is not a valid UUID, logging a
   * warning only in the second case; the constructor treats both alike and assigns a fresh UUID.
   */
  public static @Nullable UUID readUuid( final @NotNull String name,
                                         final @NotNull ConfigNode node )
  {
    final String uuid = node.getString( name, null );
    if( uuid != null )
    {
      try
      {
        return UUID.fromString( uuid );
      }
      catch( final IllegalArgumentException ex )
      {
        LOG.warn( "illegal uuid " + uuid );
        return null;
      }
    }

    return null;
  }

  /**
   * A null UUID removes the key instead of writing an empty value, so readUuid on the same node
   * then returns null.
   */
  public static void writeUuid( final @NotNull String name,
                                final @Nullable UUID uuid,
                                final @NotNull ConfigNode node )
  {
    if( uuid != null )
    {
      node.setString( name, uuid.toString() );
    }
    else
    {
      node.remove( name );
    }
  }


  /**
   * The first enabled type whose isSupported accepts the URL wins, so registration order decides
   * between types that both claim it; null if none does.
   */
  public @Nullable static HostingProviderType findProvider( final @NotNull ApiUrl apiUrl )
  {
    for( final HostingProviderType provider : (List<HostingProviderType>)getEnabledProviders() )
    {
      if( provider.isSupported( apiUrl ) )
      {
        return provider;
      }
    }

    return null;
  }

  /**
   * The configured accounts whose hosting service may host the repository at the URL ({@link SiteIndex}); an account is
   * specific to the URL where its own server (with its domain, if it has one) is the URL's host. Null if none may.
   */
  public @Nullable MatchResult matchAccounts( final @NotNull ApiUrl url,
                                              final @NotNull DialogResultHandler handler )
  {
    final String urlHost = url.getHost();
    // A URL without a host can match no account.
    if( urlHost == null )
    {
      return null;
    }

    // Maps each registered type's id to the name of a lister it creates; that name then serves as
    // the type's service host.
    final Map<String, String> serviceHosts = new HashMap<>();
    for( final HostingProviderType type : providers )
    {
      serviceHosts.put( type.getHostId(), type.createLister( handler ).getName() );
    }

    // Service host of a site: an account with its own API URL uses that URL's host, any other site
    // is looked up by its path as a type id, and a missing value becomes an empty string.
    final Function<SiteInfo, String> serviceHost = site -> site instanceof GithubAccountConfiguration account && account.getApiUrl() != null
                                                           ? LineSplitter.nullToEmpty( account.getApiUrl().getHost() )
                                                           : LineSplitter.nullToEmpty( serviceHosts.get( site.getPath() ) );
    // A site matches when the URL host equals its service host, is a subdomain of it (host
    // "code.example.org" matches service host "example.org" through the "." suffix test), or
    // matchesProvider accepts the configured site. The next function gives the host an account is
    // specific to: domain plus service host for domain accounts, otherwise the service host. Repo
    // ids take the last path segment and its parent, or "" when there is no parent.
    return SiteIndex.findSites( url,
                                new LinkedHashSet<SiteInfo>( getConfiguredProviders() ),
                                site -> urlHost.equals( serviceHost.apply( site ) ) || urlHost.endsWith( "." + serviceHost.apply( site ) )
                                        || site instanceof ConfigurableSite configured && RepositoryCredentialsResolver.matchesProvider( url, configured ),
                                site -> site instanceof DomainUserCredentials account && account.getDomain() != null
                                        ? account.getDomain() + "." + serviceHost.apply( site )
                                        : serviceHost.apply( site ),
                                path -> new RepoId( path.getParent() != null ? path.getParent().getName() : "", path.getName() ),
                                LOG,
                                false );
  }

  private HostingProviders( final @NotNull Path baseDir,
                            final StoreOptions storeOptions,
                            final @NotNull PasswordStoreManager userContext,
                            final @NotNull Telemetry telemetry,
                            final @NotNull Set checkDone )
  {
    // The base store loads the file and supplies root, from which the three lists below are taken.
    super( baseDir, storeOptions, "hostingProviders.xml", checkDone );

    this.userContext = userContext;
    this.telemetry = telemetry;
    this.providerStore = root.getList( "providers" );
    this.fingerprintStore = root.getList( "fingerprint" );
    this.urlUuidStore = root.getList( "urlUuid" );

    // Clean up stored data:
    final Set seenProviders = new HashSet();
    ((SynchronizedStore)root).write( () ->
                           {
                             migrateLegacySettings();

                             // A node without a valid UUID gets a random one and is kept; of nodes
                             // sharing a stored UUID, the first is kept and later ones are removed
                             // because seenProviders.add returns false. Afterwards seenProviders
                             // holds only UUIDs that were already stored.
                             providerStore.removeNodes( (final ConfigNode node) ->
                                                        {
                                                          migrateProviderId( node );

                                                          final UUID uuid = readUuid( "uuid", node );
                                                          if( uuid == null )
                                                          {
                                                            writeUuid( "uuid", UUID.randomUUID(), node );
                                                            return false;
                                                          }

                                                          return !seenProviders.add( uuid.toString() );
                                                        } );

                             return null;
                           } );

    // Must follow the clean-up, because links whose UUID is not in seenProviders are discarded
    // while loading.
    urlToUuid = loadUrlUuidMap( seenProviders, urlUuidStore );

    // Records one telemetry event per stored account, named by its providerId or "unknown" when
    // the key is missing.
    providerStore.forEachNode( (final ConfigNode node) ->
                                 telemetry.record( "provider.configuration." + node.getString( "providerId", "unknown" ) ) );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public @Nullable String getFingerprint( final @NotNull String server )
  {
    // Finds the node whose "server" value equals the argument; null when the server is unknown or
    // has no fingerprint.
    return (String)fingerprintStore.read( () ->
                                          {
                                            final ConfigNode node = fingerprintStore.getNode( "server", server );
                                            return node != null ? node.getString( "fingerprint", null ) : null;
                                          } );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setFingerprint( final @NotNull String server, final @NotNull String fingerprint )
  {
    fingerprintStore.write( () ->
                            {
                              // getOrAddNode makes a known server's fingerprint get overwritten
                              // instead of a second node being added.
                              fingerprintStore.getOrAddNode( "server", server ).setString( "fingerprint", fingerprint );
                              return null;
                            } );
  }

  /**
   * Gets the password store.
   *
   * @return The password store.
   */
  public PasswordStoreManager getUserContext()
  {
    return this.userContext;
  }

  /**
   * Wraps the filtered accounts in a set, so accounts that are equal under equals collapse into
   * one entry.
   */
  public @NotNull Set getProviderSites( final @Nullable String providerId )
  {
    final List list = getProviderSettingsFor( providerId );
    return new HashSet( list );
  }

  /**
   * Gets persisted hosting-provider-settings.
   *
   * @return The hosting-provider-settings.
   */
  public @NotNull List<ConfigurableSite> getConfiguredProviders()
  {
    // Nodes whose providerId matches no registered type, or a deprecated one while deprecation is
    // not allowed, yield null and are filtered out, so the result can be shorter than the stored
    // list.
    return (List)Check.notNull( (List)providerStore.read( () ->
                                              {
                                                return providerStore.getNodes().stream()
                                                                    .map( node -> createProviderFromSettings( (ConfigNode)node, null ) )
                                                                    .filter( Objects::nonNull )
                                                                    .collect( Collectors.toList() );
                                              } ) );
  }

  /**
   * Replaces the whole stored account list with the given collection, so accounts left out are
   * dropped from the store; applyScope runs on each account before the write, and each node is
   * stamped with the account's path as providerId.
   */
  public void setProviders( final @NotNull Collection providers )
  {
    Hook.ensureWritable();

    for( final ConfigurableSite p : (Collection<ConfigurableSite>)providers )
    {
      p.applyScope();
    }

    providerStore.write( () ->
                         {
                           providerStore.setNodes( ((Collection<ConfigurableSite>)providers).stream()
                                                                .map( (final ConfigurableSite p) ->
                                                                      {
                                                                        final ConfigNode node = p.getSettings( providerStore );
                                                                        node.setString( "providerId", p.getPath() );
                                                                        return node;
                                                                      } )
                                                                .collect( Collectors.toList() ) );
                           return null;
                         } );
  }

  /**
   * Returns the configured account objects themselves, ordered by getName().
   */
  public @NotNull List getProviderNames()
  {
    return Sorting.sorted( getConfiguredProviders(),
                           Comparators.comparing( ( final ConfigurableSite p ) -> p.getName() ) );
  }

  /**
   * A null providerId means no filter, so every loadable account is returned; otherwise only nodes
   * whose providerId equals it.
   */
  public @NotNull List getProviderSettingsFor( final @Nullable String providerId )
  {
    return providerStore.findNodes( (final ConfigNode node) -> createProviderFromSettings( node, providerId != null ? t -> providerId.equals( t ) : null ) );
  }

  /**
   * Writes only this account's node, obtained through getSettings, and stamps its providerId;
   * other stored nodes stay as they are, unlike in setProviders.
   */
  public void saveProvider( final @NotNull ConfigurableSite provider )
  {
    Hook.ensureWritable();

    provider.applyScope();

    providerStore.write( () ->
                         {
                           provider.getSettings( providerStore ).setString( "providerId", provider.getPath() );
                           return null;
                         } );
  }

  /**
   * Attaches the edited session to the account and applies its scope, then, inside a write, calls
   * getSettings once for each stored node the account owns.
   */
  public void updateProvider( final ConfigurableSite provider,
                              final EditableSite serviceProvider )
  {
    provider.setEditable( serviceProvider );

    provider.applyScope();

    providerStore.write( () ->
                         {
                           providerStore.forEachNode( (final ConfigNode node) ->
                                                      {
                                                        if( provider.ownsSettings( node ) )
                                                        {
                                                          provider.getSettings( providerStore );
                                                        }
                                                      } );

                           return null;
                         } );
  }

  /** Whether the hosting providers' pull requests and comments are shown (preference {@code hostingProvider.enabled}). */
  public boolean isEnabled()
  {
    return Preferences.getBoolean( "hostingProvider.enabled", true );
  }

  /**
   * Calls save on a freshly loaded object for each configured account; stored accounts that fail
   * to load are not visited.
   */
  public void refreshAll()
  {
    for( final ConfigurableSite p : (List<ConfigurableSite>)getConfiguredProviders() )
    {
      p.save();
    }
  }

  public @NotNull EditableSite resolveSession( final @NotNull SiteInfo p,
                                               final boolean interactive,
                                               final @Nullable DialogResultHandler progress ) throws GitProcessException
  {
    // Interactive use needs a progress handler to prompt through.
    Check.isTrue( !interactive || progress != null );

    // A site that is already editable needs no loading and is returned as is; any other site must
    // be a ConfigurableSite.
    if( p instanceof EditableSite )
    {
      return (EditableSite)p;
    }

    Check.isTrue( p instanceof ConfigurableSite );

    final ConfigurableSite provider = (ConfigurableSite)p;
    // A password prompter exists only when interactive with a handler; otherwise tryLoad gets null
    // and must manage without prompting.
    final PasswordPrompter prompter = progress != null && interactive ? PasswordPrompter.create( progress ) : null;
    final EditableSite editableProvider = provider.tryLoad( userContext, prompter );

    // A failed load throws, so callers never receive null.
    if( editableProvider == null )
    {
      throw new GitProcessException();
    }

    return editableProvider;
  }

  public Telemetry getTelemetry()
  {
    return this.telemetry;
  }

  public @Nullable UUID getLastCloneProvider()
  {
    // Kept directly on the root node, not in one of the lists; an invalid stored value reads as
    // null.
    return readUuid( "lastCloneProvider", root );
  }

  public void setLastCloneProvider( final @Nullable UUID uuid )
  {
    writeUuid( "lastCloneProvider", uuid, root );
  }

  public @Nullable ConfigurableSite findConfiguredProvider( final @NotNull ApiUrl url )
  {
    // Lookup is by exact ApiUrl key; URLs that differ under ApiUrl equality find nothing.
    final UUID uuid = (UUID)this.urlToUuid.get( url );
    if( uuid == null )
    {
      return null;
    }

    // The first stored account with the linked UUID that still loads is returned; null if that
    // account was removed or its type is not enabled.
    return (ConfigurableSite)((Optional)Check.notNull( (Optional)providerStore.read( () -> providerStore.getNodes().stream()
                                                                 .filter( t -> Objects.equals( uuid, ConfigurableSite.readUuid( (ConfigNode)t ) ) )
                                                                 .map( t -> createProviderFromSettings( (ConfigNode)t, null ) )
                                                                 .filter( Objects::nonNull )
                                                                 .findFirst() ) )).orElse( null );
  }

  public void setProviderForUrl( final @NotNull ApiUrl url, final @Nullable ConfigurableSite provider )
  {
    // A provider without a UUID is handled like null and removes the link.
    final UUID uuid = provider != null ? provider.getUuid() : null;
    if( uuid != null )
    {
      this.urlToUuid.put( url, uuid );
    }
    else
    {
      this.urlToUuid.remove( url );
    }

    this.urlUuidStore.write( () ->
                             {
                               // Stored URLs are parsed before comparing, so matching follows
                               // ApiUrl equality, not string equality; new nodes store
                               // url.toUrlString(true).
                               ConfigNode node = this.urlUuidStore.findNode( (final ConfigNode candidate) ->
                                                                           {
                                                                             final String urlStr = candidate.getString( "url", null );
                                                                             return urlStr != null && ApiUrl.parse( urlStr ).equals( url );
                                                                           } );
                               // Four cases: no node with a UUID adds one, a node with a UUID
                               // overwrites its uuid, a node with null removes it, and no node
                               // with null changes nothing.
                               if( node == null && uuid != null )
                               {
                                 node = this.urlUuidStore.add();
                                 node.setString( "url", url.toUrlString( true ) );
                                 node.setString( "uuid", uuid.toString() );
                               }
                               else if( node != null )
                               {
                                 if( uuid != null )
                                 {
                                   node.setString( "uuid", uuid.toString() );
                                 }
                                 else
                                 {
                                   this.urlUuidStore.remove( node );
                                 }
                               }

                               return null;
                             } );
  }


  /**
   * Runs inside the constructor's write. Moves fingerprints from a "fingerprintMapping" array plus
   * "fingerprintMapping.<server>" keys into fingerprint nodes, and accounts listed under
   * "ids-<typeId>" and kept at "<typeId>-<user>" into providerStore with providerId set. Old keys
   * are removed even when no value is found, so a second run finds nothing to move.
   */
  private void migrateLegacySettings()
  {
    // Legacy fingerprints:
    {
      final ConfigArray fingerprintArray = root.getArray( "fingerprintMapping" );
      if( fingerprintArray != null )
      {
        root.remove( "fingerprintMapping" );

        for( final String server : (List<String>)ConfigHelper.toStrings( fingerprintArray ) )
        {
          final String prop = "fingerprintMapping." + server;
          final String fingerprint = root.getString( prop, null );
          root.remove( prop );

          if( fingerprint != null )
          {
            final ConfigNode node = fingerprintStore.add();
            node.setString( "server", server );
            node.setString( "fingerprint", fingerprint );
          }
        }
      }
    }

    // Legacy provider:
    for( final HostingProviderType provider : providers )
    {
      final String providerId = provider.getHostId();
      final String key = "ids-" + providerId;
      // A missing key yields an empty list, so a type without legacy data adds nothing.
      final List usernames = (List)ConfigHelper.readOrDefault( key, new ArrayList(), root );
      root.remove( key );

      for( final String u : (List<String>)usernames )
      {
        final String prop = providerId + "-" + u;
        final ConfigNode node = root.getNode( prop );
        root.remove( prop );

        if( node != null )
        {
          final Map attributes = node.getValues();
          final ConfigNode newNode = providerStore.add();
          newNode.setString( "providerId", providerId );
          newNode.setValues( attributes );
        }
      }
    }
  }

  /**
   * Creates a hosting provider instance encapsulating the actual provider specific logic.
   *
   * @param node
   *          The hosting-provider-configuration.
   *
   *
   * @param filter
   *          A filter predicate which takes the providerId a parameter.
   */
  private @Nullable ConfigurableSite createProviderFromSettings( final @NotNull ConfigNode node,
                                                                 final @Nullable Predicate filter )
  {
    // The filter is tested on the raw providerId, which may be null. The first registered type
    // with this id builds the connection; a deprecated match is skipped while the settings
    // disallow deprecation, so the loop then returns null unless another registered type shares
    // the id.
    final String providerId = node.getString( "providerId", null );

    if( filter != null
        && !filter.test( providerId ) )
    {
      return null;
    }

    for( final HostingProviderType type : providers )
    {
      if( !type.getHostId().equals( providerId ) )
      {
        continue;
      }

      if( type.isDeprecated() )
      {
        final HostDescriptor settings = currentSettings;
        if( !settings.getType().isDeprecationAllowed() )
        {
          continue;
        }
      }

      return type.createConnection( node, userContext );
    }

    return null;
  }

  /**
   * Rewrites the three legacy ids in the switch to a hosted or self-hosted id depending on whether
   * the node has a "rootUrl"; for example "azure" with rootUrl set becomes "azure.onPremise",
   * without it "azure.com". Any other id, including the "unknown" default for a missing key,
   * leaves the node unchanged, so running it again does nothing.
   */
  private static void migrateProviderId( final ConfigNode node )
  {
    final String providerIdKey = "providerId";
    final String legacyId = node.getString( providerIdKey, "unknown" );

    String newId = null;
    switch( legacyId )
    {
      case "github":
      {
        final String rootUrl = node.getString( "rootUrl", null );
        newId = rootUrl == null ? "github.com" : "github.enterprise";
        break;
      }
      case "gitlab":
      {
        final String rootUrl = node.getString( "rootUrl", null );
        newId = rootUrl == null ? "gitlab.com" : "gitlab.selfHosted";
        break;
      }
      case "azure":
      {
        final String rootUrl = node.getString( "rootUrl", null );
        newId = rootUrl == null ? "azure.com" : "azure.onPremise";
        break;
      }
    }

    if( newId != null )
    {
      node.setString( providerIdKey, newId );
    }
  }

  private static @NotNull Map loadUrlUuidMap( final Set seenProviders,
                                              final ConfigList urlUuidStore )
  {
    // Deletes stored links that miss either field or point to a UUID not in seenProviders.
    urlUuidStore.removeNodes( (final ConfigNode node) ->
                              {
                                final String urlStr = node.getString( "url", null );
                                final String uuidStr = node.getString( "uuid", null );

                                return urlStr == null
                                       || uuidStr == null
                                       || !seenProviders.contains( uuidStr );
                              } );

    // Later nodes with the same URL overwrite earlier ones in the map; an entry whose URL or UUID
    // fails to parse is left out of the map but stays stored.
    final Map urlToUuid = new HashMap();
    urlUuidStore.forEachNode( (final ConfigNode node) ->
                              {
                                final String urlStr = node.getString( "url", null );
                                final String uuidStr = node.getString( "uuid", null );

                                if( urlStr != null
                                    && uuidStr != null )
                                {
                                  try
                                  {
                                    final ApiUrl url = ApiUrl.parse( urlStr );
                                    final UUID uuid = UUID.fromString( uuidStr );
                                    urlToUuid.put( url, uuid );
                                  }
                                  catch( final IllegalArgumentException ex )
                                  {
                                    // ignore
                                  }
                                }
                              } );

    return urlToUuid;
  }

}
