package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Marks the lines of a file's preview that have comments of the distributed reviews. */
final class CommentLinePainter {

    CommentLinePainter(@NotNull SettingsStore options, @NotNull ViewStateCache cache, @NotNull AppContext context) {
    }

    void paint(@NotNull List lines, @NotNull LineView view, @NotNull CommentCharProvider repository, @NotNull LinePaintContext gc) {
        for (Object line : lines) {
            // Skips objects that are not stored line comments. This also keeps the cast below from
            // failing.
            final Integer number = line instanceof StoredLineComment comment ? comment.getComment().getLine() : null;
            // A line the view does not show is not marked.
            if (number != null && view.isShown(number)) {
                gc.markLine(number, ((StoredLineComment) line).isOwn());
            }
        }
    }
}
