package norterex;

import org.jetbrains.annotations.NotNull;

class AzureCommentHandler extends RepoTaskBase {

  public AzureCommentHandler(@NotNull Comment target, @NotNull ReviewContext reviewContext) {
    super(target, reviewContext, ReviewDefaults.DEFAULT);

    this.target = target;
  }


  @Override
  public void apply(@NotNull HeaderState state, @NotNull ActionContext body) {
    EventDispatcher.dispatch(target, state);
  }

  private final Comment target;
}
