package norterex;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Puts controls into the cells of a panel's header row, in the order they are added. */
public final class RowBuilder {

    private static final int DEFAULT = 0;
    private static final int WIDE = 1;

    @NotNull
    private final Composite parent;
    @Nullable
    private Control last;
    private int columns;

    RowBuilder(@NotNull Composite parent) {
        this.parent = parent;
    }

    public int currentRow() {
        // Always 0: the builder fills a single row.
        return 0;
    }

    /** A cell as wide as its control. */
    public int defaultColumn() {
        return DEFAULT;
    }

    /** A cell that takes the width left. */
    public int wideColumn() {
        return WIDE;
    }

    /** The next control goes into the next cell. */
    public void nextColumn() {
    }

    /** Leaves a cell empty. */
    public void skipColumn() {
        // An empty label takes the cell so the next control lands in the following one.
        add(new Label(parent, 0), currentRow(), DEFAULT, Alignment.FILL, Alignment.FILL);
    }

    public void add(@NotNull Control control, int row, int column, @NotNull Alignment horizontal, @NotNull Alignment vertical) {
        // Only a wide column grabs spare horizontal space; no column grabs vertical space.
        control.setLayoutData(new GridData(horizontal.toSwt(), vertical.toSwt(), column == WIDE, false));
        if (last != null) {
            // Keeps the children in add order, which is the order a grid layout fills cells; the
            // first control moves to the top of that order.
            control.moveBelow(last);
        } else {
            control.moveAbove(null);
        }
        last = control;
        // Counts every add, skipped cells included.
        columns++;
    }

    /** The cells filled. */
    int getColumns() {
        return columns;
    }

    @Nullable
    Control getLast() {
        return last;
    }
}
