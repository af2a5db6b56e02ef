/*
 * Task wrapper for a Comment, created with ReviewDefaults.DEFAULT, whose fillNode writes the
 * header state from the stored comment through Comment.fill.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class AzureCommentHandler extends RepoTaskBase {

  public AzureCommentHandler(@NotNull Comment target, @NotNull ReviewContext reviewContext) {
    super(target, reviewContext, ReviewDefaults.DEFAULT);

    this.target = target;
  }


  @Override
  public void fillNode(@NotNull HeaderState state, @NotNull ActionContext body) {
    Comment.fill(target, state);
  }

  private final Comment target;
}
