package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Lays a composite's controls out in a grid row by row: the columns are declared first (indent, spacing, fill),
 * then controls are put at a column of the current row; skipped cells stay empty.
 */
public final class GridLayouter {

    private static final int INDENT = 16;
    private static final int SPACING = 8;

    @NotNull
    private final Composite composite;
    private final List<Integer> columns = new ArrayList<>();
    private final GridLayout layout = new GridLayout();
    private int column;
    private Control last;

    private GridLayouter(@NotNull Composite composite) {
        this.composite = composite;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        // No gap between columns; spacing columns alone set the space.
        layout.horizontalSpacing = 0;
        composite.setLayout(layout);
    }

    @NotNull
    public static GridLayouter create(@NotNull Composite composite) {
        return new GridLayouter(composite);
    }

    /** A column as wide as an indent. */
    public void addIndentColumn() {
        addColumn(INDENT);
    }

    /** A column between others. */
    public void addSpacingColumn() {
        addColumn(SPACING);
    }

    /** A column taking the width left. */
    public void addFillColumn() {
        // -1 marks a fill column; spans() looks for it to decide whether a control grabs width.
        addColumn(-1);
    }

    public int firstColumn() {
        return 0;
    }

    public int secondColumn() {
        return 1;
    }

    /** Puts the control at the column, spanning {@code columnSpan} columns, filling them horizontally. */
    public void add(@NotNull Control control, int column, int columnSpan) {
        // The seven-argument add takes vertical before horizontal: centered vertically, filling
        // horizontally.
        add(control, column, 0, 1, columnSpan, Alignment.CENTER, Alignment.FILL);
    }

    public void add(@NotNull Editor editor, int column, int columnSpan) {
        add(editor.getControl(), column, columnSpan);
    }

    public void add(@NotNull Control control, int column, int indent, @NotNull Alignment vertical, @NotNull Alignment horizontal) {
        add(control, column, indent, 1, 1, vertical, horizontal);
    }

    /** Puts the control at the column of the current row, indented by {@code indent} pixels. */
    public void add(@NotNull Control control, int column, int indent, int rowSpan, int columnSpan, @NotNull Alignment vertical,
                    @NotNull Alignment horizontal) {
        // Within a row, columns only go left to right.
        Check.isTrue(column >= this.column, "controls are added left to right");
        while (this.column < column) {
            // Each skipped column gets an empty one-column label, widened to that column's fixed
            // width if it has one.
            place(new Label(composite, SWT.NONE), new GridData(), 1);
        }
        // Grabs extra width only when filling and spanning at least one fill column.
        final boolean grab = horizontal == Alignment.FILL && spans(column, columnSpan, -1);
        final GridData data = new GridData(horizontal.toSwt(), vertical.toSwt(), grab, false, columnSpan, rowSpan);
        data.horizontalIndent = indent;
        place(control, data, columnSpan);
    }

    /** Goes on in the next row; the cells left in this one stay empty. */
    public void nextRow() {
        // The rest of the row is taken by one empty label; at column 0 nothing is added.
        if (column > 0 && column < columns.size()) {
            place(new Label(composite, SWT.NONE), new GridData(), columns.size() - column);
        }
        column = 0;
    }

    private void addColumn(int width) {
        columns.add(width);
        layout.numColumns = columns.size();
    }

    private boolean spans(int column, int span, int width) {
        for (int i = column; i < column + span && i < columns.size(); i++) {
            if (columns.get(i) == width) {
                return true;
            }
        }
        return false;
    }

    private void place(@NotNull Control control, @NotNull GridData data, int span) {
        // Only a single-column empty label at a fixed-width column gets a width hint, so indent
        // and spacing columns keep their widths. Fill columns (-1) get none.
        if (control instanceof Label && ((Label) control).getText().isEmpty() && span == 1 && column < columns.size() && columns.get(column) > 0) {
            data.widthHint = columns.get(column);
        }
        data.horizontalSpan = span;
        control.setLayoutData(data);
        // the grid takes the children in their order, so each goes after the one placed before
        if (last == null) {
            control.moveAbove(null);
        } else {
            control.moveBelow(last);
        }
        last = control;
        // Wraps to 0 after the last column, so a full row starts the next. Example: 3 columns, at
        // column 1 with span 2 gives (1+2)%3 = 0. With no columns declared the divisor is 1 and
        // the column stays 0.
        column = (column + span) % Math.max(1, columns.size());
    }
}
