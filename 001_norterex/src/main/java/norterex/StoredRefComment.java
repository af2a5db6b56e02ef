package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A comment of the distributed reviews on a commit. */
public final class StoredRefComment extends StoredCommentRef implements ReviewComment {

    public StoredRefComment(@NotNull StoredComment comment, @NotNull List<String> reviewers, boolean isNew, boolean mentioned, boolean own,
                            @NotNull ReviewContext context) {
        super(comment, reviewers, isNew, mentioned, own, context);
    }

    @Override
    @NotNull
    public AuthorInfo getAuthor() {
        return getComment().getAuthor();
    }

    @Override
    public void render(@NotNull RichTextBuilder doc) {
        // Renders with the same review context the comment was built with, so links resolve
        // against it.
        ReviewTextRenderer.render(getText(), doc, context);
    }
}
