/*
 * Factory that, for each connection config, builds a Transport over the stored proxy settings and
 * wraps it in an UnfuddleHosting session used for listing repositories.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class UnfuddleProvider extends AbstractHostingFactory {
  final ProxySettings context;

  UnfuddleProvider(String id, String label, String atLabel, HostingDescription prompts, TrackedStore repositories, ProxySettings context) {
    super(id, label, atLabel, prompts, repositories);
    this.context = context;
  }

  @Override
  @NotNull
  protected Session createRepository(@NotNull ConnectionConfig secret, @NotNull DialogResultHandler handler) {
    Transport transport = new Transport(this.context, secret);
    return new UnfuddleHosting(transport);
  }
}
