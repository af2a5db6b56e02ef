/*
 * Keeps the proxy settings given to BeanstalkHosting.create. For each connection config it
 * combines them in a Transport and returns a BeanstalkHosting over it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BeanstalkHostingFactory extends AbstractHostingFactory
{
  final ProxySettings connector;
  
  BeanstalkHostingFactory(String type, String name, String label, HostingDescription descr, TrackedStore credentials, ProxySettings connector)
  {
    super(type, name, label, descr, credentials);

    this.connector = connector;
  }
  
  @Override
  @NotNull
  protected Session createRepository(@NotNull ConnectionConfig credentials, @NotNull DialogResultHandler context)
  {
    Transport transport = new Transport(connector, credentials);
    return new BeanstalkHosting(transport);
  }  
}
