package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/** Places controls in the cells of a grid by row and column, spanning cells; rows and columns take their widest control. */
public final class GridPanel extends Layout {

    /**
     * Layout data of a control: its first row and column, how many rows and columns it spans, and
     * its alignments.
     */
    private record Cell(int row, int column, int rows, int columns, @NotNull Alignment horizontal, @NotNull Alignment vertical) {
    }

    private int margin = 5;
    private int spacing = 5;
    private boolean fillWidth;

    /**
     * Sets the new panel as the composite's layout, so the controls placed through it are laid out
     * by it.
     */
    @NotNull
    public static GridPanel create(@NotNull Composite composite) {
        final GridPanel panel = new GridPanel();
        composite.setLayout(panel);
        return panel;
    }

    public void noMargins() {
        margin = 0;
    }

    public void noSpacing() {
        spacing = 0;
    }

    /** The last column takes the width the composite has beyond what the columns need. */
    public void fillWidth() {
        fillWidth = true;
    }

    /** Columns keep their widths as the composite is resized. */
    public void fixedColumns() {
    }

    /** Controls keep their one-line size. */
    public void noWrap() {
    }

    /** Columns differ in width. */
    public void noEqualSize() {
    }

    public void place(@NotNull Control control, int row, int column) {
        place(control, row, column, 1, 1, Alignment.FILL, Alignment.CENTER);
    }

    public void place(@NotNull Control control, int row, int column, int rows, int columns, @NotNull Alignment horizontal,
                      @NotNull Alignment vertical) {
        control.setLayoutData(new Cell(row, column, rows, columns, horizontal, vertical));
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        final int[][] sizes = measure(composite);
        // The size hints are ignored: the preferred size is the sum of the columns and rows, each
        // already holding its trailing spacing, plus a margin on both sides.
        return new Point(sum(sizes[0]) + 2 * margin, sum(sizes[1]) + 2 * margin);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
        final int[][] sizes = measure(composite);
        final int[] widths = sizes[0];
        final int[] heights = sizes[1];
        if (fillWidth && widths.length > 0) {
            // Only the last column grows, and it never shrinks below what its controls need,
            // because a narrower client area adds zero.
            widths[widths.length - 1] += Math.max(0, composite.getClientArea().width - 2 * margin - sum(widths));
        }
        for (Control control : composite.getChildren()) {
            if (control.getLayoutData() instanceof Cell cell) {
                final int x = margin + sum(widths, 0, cell.column());
                final int y = margin + sum(heights, 0, cell.row());
                // Each column width holds the spacing after it, so one spacing is taken off to
                // leave the gap; e.g. columns of 60 and 40 with spacing 5 give a two-column cell
                // 95 wide.
                final int width = sum(widths, cell.column(), cell.column() + cell.columns()) - spacing;
                final int height = sum(heights, cell.row(), cell.row() + cell.rows()) - spacing;
                final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                // Any alignment but FILL keeps the control's preferred size, cut down to the cell,
                // and offset places it in the room left.
                final int w = cell.horizontal() == Alignment.FILL ? width : Math.min(size.x, width);
                final int h = cell.vertical() == Alignment.FILL ? height : Math.min(size.y, height);
                control.setBounds(x + offset(cell.horizontal(), width - w), y + offset(cell.vertical(), height - h), w, h);
            }
        }
    }

    /** The widths of the columns and the heights of the rows, each with the spacing after it. */
    private int[][] measure(@NotNull Composite composite) {
        int columns = 0;
        int rows = 0;
        for (Control control : composite.getChildren()) {
            if (control.getLayoutData() instanceof Cell cell) {
                // The grid is as large as the farthest cell end; controls without a Cell take no
                // room and are not placed.
                columns = Math.max(columns, cell.column() + cell.columns());
                rows = Math.max(rows, cell.row() + cell.rows());
            }
        }
        final int[] widths = new int[columns];
        final int[] heights = new int[rows];
        for (Control control : composite.getChildren()) {
            if (control.getLayoutData() instanceof Cell cell) {
                final Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                final int last = cell.column() + cell.columns() - 1;
                // A spanning control adds to its last column only what the earlier spanned columns
                // don't already give; e.g. 100 wide over columns of 30 and 0 with spacing 5 makes
                // the last 75. Earlier columns count only as far as the children before it have
                // set them, so the result depends on the child order.
                widths[last] = Math.max(widths[last], size.x + spacing - sum(widths, cell.column(), last));
                final int lastRow = cell.row() + cell.rows() - 1;
                heights[lastRow] = Math.max(heights[lastRow], size.y + spacing - sum(heights, cell.row(), lastRow));
            }
        }
        return new int[][]{widths, heights};
    }

    private static int offset(@NotNull Alignment alignment, int free) {
        // Any alignment but CENTER and END starts at the cell's start; CENTER rounds down, so an
        // odd pixel goes after the control.
        return alignment == Alignment.CENTER ? free / 2 : alignment == Alignment.END ? free : 0;
    }

    private static int sum(int[] values) {
        return sum(values, 0, values.length);
    }

    private static int sum(int[] values, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += values[i];
        }
        return sum;
    }
}
