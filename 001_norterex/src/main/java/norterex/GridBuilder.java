package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lays a composite's controls out one below the other, each filling the width. */
public final class GridBuilder {

    @NotNull
    private final Composite composite;
    @NotNull
    private final GridLayout layout;
    private final List<Cell> cells = new ArrayList<>();
    private final List<Control> fillers = new ArrayList<>();
    private int row;
    private int column;
    /** The columns declared (indent and fill columns); the cells may need more. */
    private int declared;

    private GridBuilder(@NotNull Composite composite) {
        this.composite = composite;
        // One column at first; arrange() sets the real count.
        this.layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
    }

    @NotNull
    public static GridBuilder create(@NotNull Composite composite) {
        return new GridBuilder(composite);
    }

    @NotNull
    public GridBuilder add(@NotNull Control control) {
        // Only sets fill layout data that grabs space. No cell is recorded, so arrange() neither
        // places nor orders this control.
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return this;
    }

    /** Goes to the start of the next row. */
    public void nextRow() {
        row++;
        column = 0;
    }

    public void nextColumn() {
        column++;
    }

    /** Goes to the next group of rows. */
    public void nextGroup() {
        // Unlike nextRow, the column is kept.
        row++;
    }

    /** The width the grid takes of its parent, in percent; its parent's layout gives it that. */
    public void setWidth(int percent) {
    }

    public int getRow() {
        return row;
    }

    /** A narrow column that indents the cells of the next columns. */
    public void addIndentColumn() {
        declared++;
    }

    /** A column that takes the width left. */
    public void addFillColumn() {
        declared++;
    }

    /** Goes to a row below the cells added so far. */
    public void addRow() {
        // The first row below every cell, spans included; with no cells the row stays. Example: a
        // cell at row 2 spanning 2 rows gives row 4.
        row = cells.stream().mapToInt(cell -> cell.row + cell.rowSpan).max().orElse(row);
        column = 0;
    }

    /** Puts the control into the row from the second column (after the indent column) on, spanning the columns. */
    public void addSpanning(@NotNull Control control, int row, int columnSpan) {
        // The seven-argument add takes columnSpan before rowSpan; here it gets columnSpan and a
        // row span of 1.
        add(control, row, 1, columnSpan, 1, Alignment.FILL, Alignment.CENTER);
    }

    /** An empty row of space between the rows above and below. */
    public void addSpacerRow() {
        addRow();
        final Label spacer = new Label(composite, SWT.NONE);
        add(spacer, row, 0, 1, 1, Alignment.FILL, Alignment.CENTER);
        ((GridData) spacer.getLayoutData()).heightHint = 8;
        nextRow();
    }

    public int getColumn() {
        return column;
    }

    /** Puts the control into the cell, spanning rows and columns, filling its width. */
    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        // This form takes rowSpan before columnSpan and passes them swapped into the
        // seven-argument order.
        add(control, row, column, columnSpan, rowSpan, Alignment.FILL, Alignment.FILL);
    }

    /** Puts the control into the cell, spanning columns and rows, aligned in it. */
    public void add(@NotNull Control control, int row, int column, int columnSpan, int rowSpan, @NotNull Alignment horizontal,
                    @NotNull Alignment vertical) {
        // Adding a control again replaces its earlier cell.
        cells.removeIf(cell -> cell.control == control);
        // The recorded row span is at least 1, so a 0 span still takes its row in addRow and free.
        // GridData gets the span as passed.
        cells.add(new Cell(control, row, column, columnSpan, Math.max(1, rowSpan)));
        final GridData data = new GridData(horizontal.toSwt(), vertical.toSwt(), horizontal == Alignment.FILL, vertical == Alignment.FILL, columnSpan,
                                           rowSpan);
        control.setLayoutData(data);
        arrange();
    }

    /** Orders the controls by cell, with empty labels in the cells left free. */
    private void arrange() {
        // Fillers are rebuilt from scratch on each add, after the old ones are disposed.
        fillers.forEach(Control::dispose);
        fillers.clear();
        cells.sort(Comparator.comparingInt((Cell cell) -> cell.row).thenComparingInt(cell -> cell.column));
        // At least the declared columns and at least the end of the widest cell; 1 when there are
        // neither.
        final int columns = Math.max(declared, cells.stream().mapToInt(cell -> cell.column + cell.columnSpan).max().orElse(1));
        layout.numColumns = columns;
        Control previous = null;
        int cellRow = -1;
        int next = 0;
        for (Cell cell : cells) {
            if (cell.row != cellRow) {
                // Closes the previous row with fillers for its free columns after its last cell.
                // Before the first row nothing is added.
                previous = fill(previous, cellRow < 0 ? 0 : free(cellRow, next, columns));
                // Rows between cells get fillers for their free columns. A row with every column
                // free gets none, so it takes no height. Example with 3 columns: 3 free gives 0
                // fillers, 1 free gives 1.
                for (int between = cellRow + 1; between < cell.row; between++) {
                    final int free = free(between, 0, columns);
                    previous = fill(previous, free < columns ? free : 0);
                }
                cellRow = cell.row;
                next = 0;
            }
            // Fillers take the free columns left of this cell.
            previous = fill(previous, free(cell.row, next, cell.column));
            if (previous != null) {
                cell.control.moveBelow(previous);
            } else {
                // moveAbove(null) makes the control the first child; GridLayout places children in
                // child order.
                cell.control.moveAbove(null);
            }
            previous = cell.control;
            next = cell.column + cell.columnSpan;
        }
    }

    /** The columns from {@code from} to {@code to} in the row that no cell of a row above spans into. */
    private int free(int row, int from, int to) {
        // Only cells of rows above, spanning down into this row, take a column. Example: a cell at
        // row 0, column 1, spanning 2 rows gives free(1, 0, 3) = 2.
        int count = 0;
        for (int c = from; c < to; c++) {
            final int col = c;
            if (cells.stream().noneMatch(cell -> cell.row < row && cell.row + cell.rowSpan > row && cell.column <= col
                                                 && col < cell.column + cell.columnSpan)) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    private Control fill(@Nullable Control previous, int count) {
        for (int i = 0; i < count; i++) {
            final Label filler = new Label(composite, SWT.NONE);
            if (previous != null) {
                filler.moveBelow(previous);
            } else {
                filler.moveAbove(null);
            }
            fillers.add(filler);
            previous = filler;
        }
        return previous;
    }

    private record Cell(@NotNull Control control, int row, int column, int columnSpan, int rowSpan) {
    }
}
