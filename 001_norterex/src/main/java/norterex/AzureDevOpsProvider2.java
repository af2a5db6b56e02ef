/*
 * Defines the hosting provider type with id "azure.com", which reports one display name whether or
 * not it is shown for a project and is never deprecated. Instances come only from the static
 * create factory, which hands the four shared services to the abstract base. createEditor is the
 * overridden hook that builds this type's settings page, a token-based page fed with the proxy
 * settings, tracked store, executor, fingerprint store and progress handler.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AzureDevOpsProvider2 extends AbstractAzureHostType
{


  /**
   * The constructor is private, so this factory is the only way to build an instance; the result
   * is typed as the abstract base.
   */
  public static AbstractAzureHostType create( final @NotNull ProxySettings proxySettings,
                                              final @NotNull TrackedStore trackedStore,
                                              final @NotNull HostDescriptor hostDescriptor,
                                              final @NotNull FingerprintStore fingerprintStore )
  {
    return new AzureDevOpsProvider2( proxySettings, trackedStore, hostDescriptor, fingerprintStore );
  }

  private AzureDevOpsProvider2( final @NotNull ProxySettings proxySettings,
                                final @NotNull TrackedStore trackedStore,
                                final @NotNull HostDescriptor hostDescriptor,
                                final @NotNull FingerprintStore fingerprintStore )

  {
    super( proxySettings, trackedStore, hostDescriptor, fingerprintStore );
  }

  @Override
  public @NotNull String getHostId()
  {
    // HostingProviders compares this id with each stored "providerId" and lists it among its
    // public ids, so changing it would stop saved accounts of this type from loading.
    return "azure.com";
  }

  @Override
  public @NotNull String getDisplayName( final boolean forProject )
  {
    return "Azure DevOps";
  }

  @Override
  public boolean isDeprecated()
  {
    return false;
  }

  @Override
  protected @NotNull SettingsPage createEditor( @Nullable final ShellHost parentShell,
                                                final HostDescriptor hostDescriptor,
                                                final ProxySettings proxySettings,
                                                final TrackedStore trackedStore,
                                                final @NotNull Executor executor,
                                                final FingerprintStore fingerprintStore,
                                                final @NotNull DialogResultHandler progress )
  {
    return new AzureTokenSettingsPage( parentShell, proxySettings, trackedStore, executor, fingerprintStore, progress );
  }

}
