package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AddCommentAction extends AzureActionBase {
  public AddCommentAction(@NotNull ObjectId repository, @Nullable ThreadRef thread, @Nullable Integer line, @NotNull String text, AzureDevOpsProvider mapper, AppContext context) {
    super(context);
    this.repository = repository;
    this.thread = thread;
    this.line = line;
    this.text = text;
    this.mapper = mapper;
  }


  @Override
  protected void apply(@NotNull ReviewRef review, @NotNull ActionSink sink, @NotNull RefreshContext ctx) throws GitException {
    Comment comment = RepoModel2.findRequestForCommit(repository, mapper.getState(review));
    if (comment == null) {
      throw new GitException("Can't add comment to plain commit.", "You have to fetch a pull request first, select the resulting merge commit and add comments there.");
    }
    sink.addComment(text, thread, line, (CommentThread) comment.getThread());
  }

  private final ObjectId repository;
  private final ThreadRef thread;
  private final Integer line;
  private final String text;
  private final AzureDevOpsProvider mapper;
}
