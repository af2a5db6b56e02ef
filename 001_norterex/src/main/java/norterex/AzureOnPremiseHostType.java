/*
 * Concrete host type for self-hosted Azure DevOps Server, with a fixed host id and display name
 * and a settings panel built from only the parent, host descriptor and progress handler.
 */
package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AzureOnPremiseHostType extends AbstractAzureHostType
{
  public static AbstractAzureHostType create( @NotNull ProxySettings context,
                                              @NotNull TrackedStore taskRunner,
                                              @NotNull HostDescriptor hostDescriptor,
                                              @NotNull FingerprintStore connectionFactory )
  {
    // The constructor is private, so this factory is the only way to create an instance.
    return new AzureOnPremiseHostType( context, taskRunner, hostDescriptor, connectionFactory );
  }

  private AzureOnPremiseHostType( @NotNull ProxySettings context,
                                  @NotNull TrackedStore taskRunner,
                                  @NotNull HostDescriptor hostDescriptor,
                                  @NotNull FingerprintStore connectionFactory )
  {
    super( context, taskRunner, hostDescriptor, connectionFactory );
  }

  @Override
  @NotNull
  public String getHostId()
  {
    return "azure.onPremise";
  }

  @Override
  @NotNull
  public String getDisplayName( boolean brief )
  {
    // The brief flag is ignored; both forms return the same name.
    return "Azure DevOps Server";
  }

  public boolean isOnPremise()
  {
    return true;
  }

  @Override
  @NotNull
  protected SettingsPage createEditor( @Nullable ShellHost parent,
                                       HostDescriptor hostDescriptor,
                                       ProxySettings context,
                                       TrackedStore taskRunner,
                                       @NotNull Executor executor,
                                       FingerprintStore connectionFactory,
                                       @NotNull DialogResultHandler progress )
  {
    // The panel receives only the parent, the descriptor and the progress handler; the other
    // arguments are not passed on.
    return new AzureSettingsPanel( parent, hostDescriptor, progress );
  }
}
