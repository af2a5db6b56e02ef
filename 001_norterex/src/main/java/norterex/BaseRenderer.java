package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Renders the rows of a {@link ListPanel} as the text of its one column, which sorts the rows when clicked. */
public abstract class BaseRenderer {

    @NotNull
    private final String columnName;
    /**
     * Left until set.
     */
    @NotNull
    private Alignment alignment = Alignment.LEFT;

    protected BaseRenderer(@NotNull String columnName) {
        this.columnName = columnName;
    }

    protected abstract void render(@NotNull Object row, @NotNull TextBuilder output);

    /** Orders two rows for the sort by this column. */
    public abstract int compare(@NotNull Object a, @NotNull Object b, boolean ascending);

    @NotNull
    public String getColumnName() {
        return columnName;
    }

    @NotNull
    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(@NotNull Alignment alignment) {
        this.alignment = alignment;
    }

    /** The row's text. */
    @NotNull
    public String getText(@NotNull Object row) {
        // A new builder per call, so render only needs to append.
        final TextBuilder output = new TextBuilder();
        render(row, output);
        return output.toString();
    }

    /** The color the row is shown in; null for the list's. */
    @Nullable
    public Color getForeground(@NotNull Object row) {
        // Always null here; subclasses override it to color rows.
        return null;
    }
}
