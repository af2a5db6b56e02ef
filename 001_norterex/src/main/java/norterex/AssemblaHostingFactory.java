/*
 * Holds the proxy settings given to AssemblaHosting.create. For each connection config it wraps
 * them with those settings in a Transport and returns an AssemblaHosting built on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AssemblaHostingFactory extends AbstractHostingFactory
{
  final ProxySettings connector;
  
  AssemblaHostingFactory(String type, String name, String label, HostingDescription descr, TrackedStore credentials, ProxySettings connector)
  {
    super(type, name, label, descr, credentials);

    this.connector = connector;
  }
  
  @Override
  @NotNull
  protected Session createRepository(@NotNull ConnectionConfig credentials, @NotNull DialogResultHandler context)
  {
    Transport transport = new Transport(connector, credentials);
    return new AssemblaHosting(transport);
  }  
}
