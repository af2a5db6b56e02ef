package norterex;

import java.util.Comparator;

/** Line comments by line, then by date. */
final class LineCommentOrder {

    /**
     * Comments without a line come first; comments on the same line are ordered by author date.
     */
    static final Comparator<StoredLineComment> COMPARATOR = Comparator
        .comparing((StoredLineComment comment) -> comment.getComment().getLine(), Comparator.nullsFirst(Comparator.naturalOrder()))
        .thenComparing(comment -> comment.getComment().getAuthor().getDate());

    private LineCommentOrder() {
    }
}
