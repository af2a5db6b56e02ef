package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renders the headers of review comments. */
final class CommentRendering {

    private CommentRendering() {
    }

    /** "author at date" of the comment; false (and nothing rendered) if the author is not known. */
    static boolean renderHeader(@NotNull ReviewComment comment, @NotNull RichTextBuilder doc, @NotNull DateFormat format, @NotNull TextColor headerStyle,
                                @NotNull TextColor linkStyle) {
        final AuthorInfo author = comment.getAuthor();
        // Nothing is appended in that case. A false result tells the caller there is no header to
        // show.
        if (author == null) {
            return false;
        }
        // The caller's style is put back after the header, so text that follows keeps it.
        final TextStyle previous = beginHeader(doc, headerStyle, linkStyle);
        doc.appendBold(author.getName());
        // The date is formatted with the caller's format, so the locale and pattern come from
        // outside.
        doc.append(" at " + format.format(author.getDate()));
        endHeader(doc, previous);
        return true;
    }

    /** Switches to the header style; returns the style before, for {@link #endHeader}. */
    @Nullable
    static TextStyle beginHeader(@NotNull RichTextBuilder doc, @NotNull TextColor headerStyle, @NotNull TextColor linkStyle) {
        final TextStyle previous = doc.getStyle();
        doc.setStyle(new TextStyle(StyleKeys.COMMENT_HEADER));
        return previous;
    }

    static void endHeader(@NotNull RichTextBuilder doc, @Nullable TextStyle previous) {
        // The previous style may be null; it is restored exactly as it was.
        doc.setStyle(previous);
    }
}
