/*
 * Action that, after the base class has built the Azure sink, passes the node and the stored
 * string to ActionSink.removeItem; AzureActionFactory creates it for editComment requests.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RemoveItemAction extends AzureActionBase {
  RemoveItemAction(AzureActionFactory factory, AppContext context, AzureNode item, String url) {
    super(context);
    this.factory = factory;
    this.item = item;
    this.value = url;
  }

  @Override
  protected void apply(@NotNull ReviewRef ref, @NotNull ActionSink sink, @NotNull RefreshContext ctx) {
    sink.removeItem(item, value);
  }

  final AzureNode item;
  final String value;
  final AzureActionFactory factory;
}
