package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A hosting provider's comment on a commit, shown with the title of the pull request it belongs to. */
public final class CommentEntry implements ReviewComment, CommentRef {

    @NotNull
    private final RepoEntry entry;
    @NotNull
    private final String title;
    @NotNull
    private final ReviewContext context;

    public CommentEntry(@NotNull RepoEntry entry, @NotNull String title, @NotNull ReviewContext context) {
        this.entry = entry;
        this.title = title;
        this.context = context;
    }

    @NotNull
    public RepoEntry getEntry() {
        return entry;
    }

    /** What the pull request the comment is on tells about it. */
    @NotNull
    public PullRequestData getSource() {
        return ((CommitRefEntry) entry).getRequest().getInfo();
    }

    @NotNull
    public RepositoryId getRepositoryId() {
        return getSource().getTarget().getRepository();
    }

    /** The entry knows no author. */
    @Override
    @Nullable
    public AuthorInfo getAuthor() {
        return null;
    }

    @Override
    public void render(@NotNull RichTextBuilder doc) {
        ReviewTextRenderer.render(title, doc, context);
    }

    @Override
    public String toString() {
        return entry.toString();
    }
}
