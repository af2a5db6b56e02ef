package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lays a composite's controls out one below the other, each filling the width; or, once columns are added, row by row in
 * those columns (an indent column stays empty unless a control spans it), in the order they are added.
 */
public final class GridBuilder {

    @NotNull
    private final Composite composite;
    @NotNull
    private final GridLayout layout;
    @Nullable
    private Control last;
    private int columns;
    private int row;
    private int cell;

    private GridBuilder(@NotNull Composite composite) {
        this.composite = composite;
        layout = new GridLayout(1, false);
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
        control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        return this;
    }

    /** A narrow first column that indents the rows' later columns. */
    public void addIndentColumn() {
        layout.numColumns = ++columns;
    }

    /** A column that takes the width left. */
    public void addFillColumn() {
        layout.numColumns = ++columns;
    }

    /** Starts a row unless the current one is empty. */
    public void addRow() {
        if (cell > 0) {
            nextRow();
        }
    }

    public int currentRow() {
        return row;
    }

    public void nextRow() {
        while (cell < layout.numColumns) {
            place(new Label(composite, SWT.NONE), 1, SWT.FILL, SWT.CENTER, false);
        }
        cell = 0;
        row++;
    }

    /** Adds the control to the current row at the column, spanning the columns (at most to the last one). */
    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, @NotNull Alignment vertical, @NotNull Alignment horizontal) {
        skipTo(column);
        final GridData data = place(control, Math.min(columnSpan, layout.numColumns - cell), horizontal.toSwt(), vertical.toSwt(), true);
        data.verticalSpan = rowSpan;
    }

    /** Adds the control to the current row from the column on (at most the last one) to the last column. */
    public void addSpanning(@NotNull Control control, int row, int column) {
        skipTo(Math.min(column, layout.numColumns - 1));
        place(control, layout.numColumns - cell, SWT.FILL, SWT.CENTER, true);
    }

    /** An empty row as space between the rows before and after. */
    public void addSpacerRow() {
        addRow();
        final GridData data = place(new Label(composite, SWT.NONE), layout.numColumns, SWT.FILL, SWT.CENTER, false);
        data.heightHint = 8;
        nextRow();
    }

    private void skipTo(int column) {
        while (cell < column) {
            place(new Label(composite, SWT.NONE), 1, SWT.FILL, SWT.CENTER, false).widthHint = 16;
        }
    }

    @NotNull
    private GridData place(@NotNull Control control, int span, int horizontal, int vertical, boolean grab) {
        if (last != null) {
            control.moveBelow(last);
        } else {
            control.moveAbove(null);
        }
        last = control;
        final GridData data = new GridData(horizontal, vertical, grab, false, span, 1);
        control.setLayoutData(data);
        cell += span;
        return data;
    }
}
