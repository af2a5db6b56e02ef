package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;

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
    return new AddCommentAction(repository,thread,line,text, mapper, context);
  }

  public Action createAddAction(@NotNull AzureNode item,
                                @NotNull String text,
                                @NotNull RepoSource repo,
                                @NotNull AzureTarget target,
                                @NotNull TaskRequest task,
                                @NotNull DialogResultHandler result) {
    return new AddItemAction(this,context,item,text);
  }

  public Action createRemoveAction(@NotNull AzureNode item,
                                   @NotNull String text,
                                   @NotNull RepoSource repo,
                                   @NotNull AzureTarget target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    return new RemoveItemAction(this,context,item,text);
  }

  public Action createDeleteAction(@NotNull AzureNode item,
                                   @NotNull RepoSource repo,
                                   @NotNull AzureTarget target,
                                   @NotNull TaskRequest task,
                                   @NotNull DialogResultHandler result) {
    return new DeleteItemAction(this,context,item);
  }

  @Override
  public void rejectPullRequest(@NotNull Commentable commentable,
                                @NotNull RepoSource repo,
                                @NotNull TaskRequest task,
                                @NotNull DialogResultHandler result) {
    mapper.submit(repo, commentable.getInfo().getTarget().getRepository(), createUpdateAction((Comment)commentable,null,repo,task,context,result), "Reject Pull Request");
  }

  @Override
  @NotNull
  public DeleteCommentsTask.Step createDeleteTask(@NotNull Node attachment,
                                                  @NotNull RepoSource repo,
                                                  @NotNull RepositoryId target,
                                                  @NotNull TaskRequest task,
                                                  @NotNull DialogResultHandler result) {
    final Action action = createDeleteAction((AzureNode)attachment,repo,(AzureTarget)target,task,result);
    return (source, id, trailer, console, output, ref, cancel, mode, handler) -> run(action, source, id, trailer, console, output, mode, handler);
  }

  @Override
  @Nullable
  public CommentActionBase editComment(@NotNull Node attachment,
                                       @NotNull String user,
                                       @NotNull RepoSource repo,
                                       @NotNull RepositoryId target,
                                       @NotNull TaskRequest task,
                                       @NotNull DialogResultHandler result) {
    mapper.submit(repo, target, createRemoveAction((AzureNode)attachment,user,repo,(AzureTarget)target,task,result), "Edit Comment");
    return null;
  }

  @Override
  @Nullable
  public CommentActionBase replyToComment(@NotNull Node attachment,
                                          @NotNull String user,
                                          @NotNull RepoSource repo,
                                          @NotNull RepositoryId target,
                                          @NotNull TaskRequest task,
                                          @NotNull DialogResultHandler result) {
    mapper.submit(repo, target, createAddAction((AzureNode)attachment,user,repo,(AzureTarget)target,task,result), "Reply Comment");
    return null;
  }

  public Action createComment(@NotNull ObjectId repository,
                              @NotNull ThreadRef thread,
                              int line,
                              @NotNull String text,
                              @NotNull RepoSource repo,
                              @NotNull RepositoryId target,
                              @NotNull AppContext context,
                              @NotNull TaskRequest task,
                              @NotNull DialogResultHandler result) {
    return createComment(repository,thread,line,text,repo,(AzureTarget)target,context,task,result);
  }

  /** Runs the change in a command of the repository (an I/O failure as the command's error). */
  static void run(@NotNull Action action, @NotNull RepoSource source, @NotNull RepositoryId repository, @NotNull TrailerContext trailer, @NotNull Console console,
                  @NotNull Output output, @NotNull Mode mode, @NotNull DialogResultHandler handler) throws GitException {
    try {
      action.run(source, repository, trailer, console, output, key -> {
      }, mode, CancelToken.NONE, handler);
    } catch (IOException e) {
      throw new GitException(e.getMessage(), e);
    } catch (UncheckedIOException e) {
      throw new GitException(e.getCause().getMessage(), e);
    }
  }

  public Action createUpdateAction(@NotNull Comment id,
                                   @Nullable String text,
                                   @NotNull RepoSource repo,
                                   @NotNull TaskRequest task,
                                   @NotNull AppContext context,
                                   @NotNull DialogResultHandler result) {
    return new UpdateCommentAction(id,text,context);
  }

  private final AppContext context;
  private final AzureDevOpsProvider mapper;
}
