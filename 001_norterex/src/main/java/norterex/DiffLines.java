package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a two-sided diff document, aligned in rows: each row shows a line of the left side, of the right side, or
 * of both.
 */
public interface DiffLines {

    /** The number of rows. */
    int getLineCount();

    /** The number of lines of the side. */
    int getSideLineCount(@NotNull DiffSide side);

    /** The row of the side's line. */
    int getIndex(int line, @NotNull DiffSide side);

    /** The marks (e.g. of search results or comments) on the side of the row; none if it has none. */
    @NotNull
    Style[] getAnnotations(int index, @NotNull DiffSide side);
}
