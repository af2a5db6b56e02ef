/*
 * Holds an optional name together with the tracked store it is applied to. setValue changes only
 * the name and drops the store when the name is cleared; applyTo pushes the name into the store,
 * taking one from the scope when none is held, while load and save move the store between a config
 * node key and the scope.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProviderLink
{
  private @Nullable String value;
  private @Nullable TrackedStore client;

  public boolean hasValue()
  {
    return value != null;
  }

  public @Nullable String getValue()
  {
    return value;
  }

  public void setValue( final @Nullable String value )
  {
    this.value = value;

    if( value == null )
    {
      client = null;
    }
  }

  /**
   * With a name set, an interactive session adds the store with a rejecting prompt handler,
   * otherwise contains(null) is called; with no name, any held store has its name cleared.
   */
  public void applyTo( final @NotNull ConfigScope scope )
  {
    if( value != null )
    {
      if( client == null )
      {
        client = scope.getTrustedStore();
      }
      client.setName( value );

      if( Hook.isInteractive() )
      {
        final EntryOptions options = new EntryOptions();
        client.add( PasswordPromptHandler.rejecting, options );
      }
      else
      {
        client.contains( null );
      }
    }
    else
    {
      if( client != null )
      {
        client.setName( null );
      }
    }
  }

  public void load( final @NotNull String key, final @NotNull ConfigNode node, final @NotNull ConfigScope scope, final boolean attach )
  {
    client = scope.load( node, key );
    // The name is taken from the loaded store, so a missing entry leaves both the name and the
    // store null.
    setValue( client != null ? client.getName() : null );
    if( client != null
        && attach )
    {
      scope.applyTo( this.client );
    }
  }

  public void save( final @NotNull String key, final @NotNull ConfigNode node, final @NotNull ConfigScope scope )
  {
    scope.save( node, key, this.client );
  }

}
