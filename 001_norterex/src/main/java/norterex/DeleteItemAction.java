/*
 * Action that, after the base class has built the Azure sink, deletes the stored node through
 * ActionSink.deleteItem; an IOException from the sink propagates to the caller of run.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

class DeleteItemAction extends AzureActionBase {
  DeleteItemAction(AzureActionFactory factory, AppContext context, AzureNode item) {
    super(context);
    this.factory = factory;
    this.item = item;
  }

  @Override
  protected void apply(@NotNull ReviewRef ref, @NotNull ActionSink sink, @NotNull RefreshContext ctx) throws IOException {
    sink.deleteItem(this.item);
  }

  final AzureNode item;
  final AzureActionFactory factory;
}
