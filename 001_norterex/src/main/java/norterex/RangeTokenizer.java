package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the styles of lines without line breaks (the input joins them with newlines), as styles or ranges per line.
 */
public final class RangeTokenizer extends StyleTokenizer {
    public RangeTokenizer(@NotNull AnnotatedLines lines) {
        // Lines are joined with "\n", and the rows come out without it.
        super(lines, "\n");
    }

    @NotNull
    public Style[][] getStyles() {
        final byte[][] styleRows = getStyleRows();
        final Style[][] styles = new Style[styleRows.length][];
        for (int row = 0; row < styleRows.length; row++) {
            final byte[] styleRow = styleRows[row];
            styles[row] = new Style[styleRow.length];
            for (int column = 0; column < styleRow.length; column++) {
                // One style per character column of the row.
                styles[row][column] = Style.fromId(styleRow[column]);
            }
        }
        return styles;
    }

    @NotNull
    public TokenRange[][] getRanges() {
        final byte[][] styleRows = getStyleRows();
        final TokenRange[][] ranges = new TokenRange[styleRows.length][];
        for (int row = 0; row < styleRows.length; row++) {
            final byte[] styleRow = styleRows[row];
            final List<TokenRange> rowRanges = new ArrayList<>();
            int start = 0;
            // Runs one column past the end to flush the last run: styles A, A, B give ranges 0 to
            // 2 and 2 to 3. An empty row gives no ranges.
            for (int column = 1; column <= styleRow.length; column++) {
                if (column == styleRow.length || styleRow[column] != styleRow[start]) {
                    // The end column is exclusive, and the range takes the style of its first
                    // column.
                    rowRanges.add(new TokenRange(start, column, Style.fromId(styleRow[start])));
                    start = column;
                }
            }
            ranges[row] = rowRanges.toArray(new TokenRange[0]);
        }
        return ranges;
    }
}
