package norterex;

import java.util.Arrays;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the styles of the highlighted lines as one byte row per line; the input is the lines concatenated.
 */
public class StyleTokenizer implements StyleSink {
    /**
     * The char offset of each line in the joined text. The values are non-decreasing; equal values
     * occur only next to empty lines, which take no style, so binarySearch may land on any of
     * them.
     */
    private final int[] rowStarts;
    private final byte[][] styleRows;
    private final CharStream input;
    // char offset of each code point of the input, or null if the input has no surrogate pairs
    @Nullable
    private final int[] charOffsets;

    public StyleTokenizer(@NotNull AnnotatedLines lines) {
        this(lines, "");
    }

    /**
     * The separator goes only between lines, and its chars belong to no row, so any style given to
     * them is dropped.
     */
    protected StyleTokenizer(@NotNull AnnotatedLines lines, @NotNull String separator) {
        final int lineCount = lines.getLineCount();
        final StringBuilder text = new StringBuilder();
        rowStarts = new int[lineCount];
        styleRows = new byte[lineCount][];
        for (int row = 0; row < lineCount; row++) {
            if (row > 0) {
                text.append(separator);
            }
            final String line = lines.getLine(row);
            rowStarts[row] = text.length();
            text.append(line);
            styleRows[row] = new byte[line.length()];
        }
        // Every row starts out DEFAULT, so chars no token covers keep that style.
        applyFallback();

        final String string = text.toString();
        // This stream indexes by code point, so the positions in addStyle are code points, not
        // chars.
        input = CharStreams.fromString(string);
        final int codePoints = string.codePointCount(0, string.length());
        // Without surrogate pairs a code point index equals a char index, so no table is needed.
        if (codePoints == string.length()) {
            charOffsets = null;
        }
        else {
            // The extra last entry is the string length, so stop + 1 after the last code point
            // maps to the end. For example, "a😀b" gives [0, 1, 3, 4].
            charOffsets = new int[codePoints + 1];
            for (int i = 0, offset = 0; i < codePoints; i++) {
                charOffsets[i] = offset;
                offset += Character.charCount(string.codePointAt(offset));
            }
            charOffsets[codePoints] = string.length();
        }
    }

    @NotNull
    public CharStream getInput() {
        return input;
    }

    public byte[][] getStyleRows() {
        return styleRows;
    }

    @Override
    public void addStyle(int start, int stop, @NotNull TokenStyle style) {
        final int from = toCharOffset(start);
        // stop is inclusive; adding 1 gives an exclusive end.
        final int to = toCharOffset(stop + 1);
        final byte id = style.getStyle().getId();
        int row = Arrays.binarySearch(rowStarts, from);
        if (row < 0) {
            // When the offset is not found, this picks the row that contains it. For example,
            // rowStarts [0, 5, 9] and from 7 give -3, so row 1.
            row = -row - 2;
        }
        for (; row >= 0 && row < rowStarts.length && rowStarts[row] < to; row++) {
            final int rowStart = rowStarts[row];
            final byte[] styleRow = styleRows[row];
            // The range is clipped to each row, so chars of the separator are skipped.
            final int rowFrom = Math.max(from - rowStart, 0);
            final int rowTo = Math.min(to - rowStart, styleRow.length);
            if (rowFrom < rowTo) {
                Arrays.fill(styleRow, rowFrom, rowTo, id);
            }
        }
    }

    /**
     * Shows all lines unstyled, for input that could not be highlighted.
     */
    public void applyFallback() {
        for (byte[] styleRow : styleRows) {
            Arrays.fill(styleRow, Style.DEFAULT.getId());
        }
    }

    private int toCharOffset(int codePointIndex) {
        // An index past the end is clamped to the string length.
        return charOffsets != null ? charOffsets[Math.min(codePointIndex, charOffsets.length - 1)] : codePointIndex;
    }
}
