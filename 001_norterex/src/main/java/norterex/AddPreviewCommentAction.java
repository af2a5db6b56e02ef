package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds a hosting provider's comment on a line (the preview's first number) of a file of a pull request's commit. */
final class AddPreviewCommentAction extends ChangeAction {

    @NotNull
    private final PullRequestProvider provider;
    @NotNull
    private final RepoSource source;
    @NotNull
    private final ObjectId commit;
    @NotNull
    private final Commentable request;
    @NotNull
    private final UrlBuilder file;
    /**
     * The line the comment goes on; it is passed to the provider unchanged.
     */
    private final int line;

    AddPreviewCommentAction(@NotNull PullRequestProvider provider, @NotNull String name, @NotNull RepoModel2 model, @NotNull DialogResultHandler handler,
                            @NotNull Commentable request, @NotNull RepoSource source, @NotNull ObjectId commit, @NotNull UrlBuilder file, int line,
                            boolean filterCode, int column) {
        super(name);
        this.provider = provider;
        this.source = source;
        this.commit = commit;
        this.request = request;
        this.file = file;
        this.line = line;
    }

    @Override
    protected void perform() {
        // The provider makes the comment on the commit and file line fixed when the action was
        // built.
        provider.createLineComment(request, source, commit, file, line);
    }
}
