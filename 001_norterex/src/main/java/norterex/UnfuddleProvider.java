package norterex;

import org.jetbrains.annotations.NotNull;

class UnfuddleProvider extends ProviderBase {
  final ProxySettings context;

  UnfuddleProvider(String id, String label, String atLabel, ProviderPrompts prompts, TrackedStore repositories, ProxySettings context) {
    super(id, label, atLabel, prompts, repositories);
    this.context = context;
  }

  @Override
  @NotNull
  protected Session createService(@NotNull SecretProvider secret, @NotNull DialogResultHandler handler) {
    Transport transport = new Transport(this.context, secret);
    return new UnfuddleHosting(transport);
  }
}
