package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A comment on a commit as the commit's review comments show it: a header with its author, then its text. */
public interface ReviewComment {

    /** Null if the author is not known. */
    @Nullable
    AuthorInfo getAuthor();

    /**
     * Appends the comment to the document: a header with its author, then its text.
     */
    void render(@NotNull RichTextBuilder doc);
}
