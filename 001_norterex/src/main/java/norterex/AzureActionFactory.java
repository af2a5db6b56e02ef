/*
 * Maps the generic ModelSource operations onto the Azure action classes. Each override casts its
 * generic arguments to the Azure types and forwards to a create method, which builds the action
 * from the item, text or comment plus an AppContext. Comment creation also passes the
 * AzureDevOpsProvider. No action does any work until it is run, which is when the repository and
 * target are used.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AzureActionFactory implements ModelSource {

  public AzureActionFactory(AppContext context, AzureDevOpsProvider mapper) {
    this.context = context;
    this.mapper=mapper;
  }

  public Action createComment(@NotNull ObjectId repository, @NotNull ThreadRef thread, int line, @NotNull String text, @NotNull RepoSource repo, @NotNull AzureTarget target,
  @NotNull AppContext context,
  @NotNull TaskRequest task,
  @NotNull DialogResultHandler result)
  {
    // The int line is boxed into AddCommentAction's nullable Integer; the context parameter, which
    // shadows the field, is what the action receives.
    return new AddCommentAction(repository,thread,line,text, mapper, context);
  }

  public Action createAddAction(@NotNull AzureNode item,
                                @NotNull String text,
                                @NotNull RepoSource repo,
                                @NotNull AzureTarget target,
                                @NotNull TaskRequest task,
                                @NotNull DialogResultHandler result) {
    // Passes this factory and the field context; the text becomes the value that AddItemAction
    // adds to the node.
    return new AddItemAction(this,context,item,text);
  }

  public Action createRemoveAction(@NotNull AzureNode item,
                                   @NotNull String text,
                                   @NotNull RepoSource repo,
                                   @NotNull AzureTarget target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    // The text becomes the value that RemoveItemAction removes from the node.
    return new RemoveItemAction(this,context,item,text);
  }

  public Action createDeleteAction(@NotNull AzureNode item,
                                   @NotNull RepoSource repo,
                                   @NotNull AzureTarget target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    // Builds the action from the node alone; no text is involved in a delete.
    return new DeleteItemAction(this,context,item);
  }

  @Override
  public Action rejectPullRequest(@NotNull Commentable commentable,
                                   @Nullable String text,
                                   @NotNull RepoSource repo,
                                   @NotNull TaskRequest task,
                                   @NotNull AppContext context,
                                   @NotNull DialogResultHandler result) {
    // Casts commentable to Comment, so any other Commentable fails with ClassCastException; a null
    // text is passed on unchanged to UpdateCommentAction.
    return createUpdateAction((Comment)commentable,text,repo,task,context,result);
  }

  @Override
  public Action createDeleteTask(@NotNull Node attachment,
                                   @NotNull RepoSource repo,
                                   @NotNull RepositoryId target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    // Casts to the Azure node and target types and builds a DeleteItemAction for that node.
    return createDeleteAction((AzureNode)attachment,repo,(AzureTarget)target,task,result);
  }

  @Override
  public Action editComment(@NotNull Node attachment,
                                   @NotNull String user,
                                   @NotNull RepoSource repo,
                                   @NotNull RepositoryId target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    // Builds a RemoveItemAction: the user string becomes the value removed from the node.
    return createRemoveAction((AzureNode)attachment,user,repo,(AzureTarget)target,task,result);
  }

  @Override
  public Action replyToComment(@NotNull Node attachment,
                                @NotNull String user,
                                @NotNull RepoSource repo,
                                @NotNull RepositoryId target,
                                @NotNull TaskRequest task,
                                @NotNull DialogResultHandler result) {
    // Builds an AddItemAction: the user string becomes the value added to the node.
    return createAddAction((AzureNode)attachment,user,repo,(AzureTarget)target,task,result);
  }

  @Override
  public Action newAddCommentOperation(@NotNull ObjectId repository,
                              @NotNull ThreadRef thread,
                              int line,
                              @NotNull String text,
                              @NotNull RepoSource repo,
                              @NotNull RepositoryId target,
                              @NotNull AppContext context,
                              @NotNull TaskRequest task,
                              @NotNull DialogResultHandler result) {
    // Forwards everything, including the caller's context rather than the field, to createComment
    // after casting the target.
    return createComment(repository,thread,line,text,repo,(AzureTarget)target,context,task,result);
  }

  public Action createUpdateAction(@NotNull Comment id,
                                   @Nullable String text,
                                   @NotNull RepoSource repo,
                                   @NotNull TaskRequest task,
                                   @NotNull AppContext context,
                                   @NotNull DialogResultHandler result) {
    // Uses the context parameter rather than the field; a null text is kept as is.
    return new UpdateCommentAction(id,text,context);
  }

  private final AppContext context;
  private final AzureDevOpsProvider mapper;
}
