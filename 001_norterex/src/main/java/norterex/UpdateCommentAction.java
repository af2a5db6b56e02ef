/*
 * Action that sends new text for a comment's thread to the sink and then asks the refresh context
 * to refresh that comment's refresh target.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class UpdateCommentAction extends AzureActionBase {
  public UpdateCommentAction(@NotNull Comment id, @Nullable String text, AppContext context) {
    super(context);
    this.target = id;
    this.text = text;
  }


  @Override
  protected void apply(@NotNull ReviewRef review, @NotNull ActionSink sink, @NotNull RefreshContext ctx) {
    sink.updateComment((CommentThread) target.getThread(), text);
    // Refresh runs only after updateComment returns, so an exception from the sink skips it.
    ctx.refresh(target.getRefreshTarget());
  }

  private final Comment target;
  private final String text;
}
