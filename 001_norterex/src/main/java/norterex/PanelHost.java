package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The place of a window that a panel shows in: a header row above the panel's content. */
public final class PanelHost {

    @NotNull
    private final Composite place;
    @Nullable
    private Composite container;

    public PanelHost(@NotNull Composite place) {
        this.place = place;
    }

    @NotNull
    public Composite createContainer() {
        // Each call makes a new composite and forgets the previous one.
        container = new Composite(place, SWT.NONE);
        return container;
    }

    /** Fills the header row, then puts the content below it. */
    public void setContent(@NotNull Consumer<RowBuilder> header, @NotNull Control content) {
        // The header goes into the content's parent, so the header and the content share one grid.
        final Composite parent = content.getParent();
        final RowBuilder row = new RowBuilder(parent);
        header.accept(row);
        // One column per header control. The minimum of 1 keeps the grid valid when the header is
        // empty.
        final GridLayout layout = new GridLayout(Math.max(1, row.getColumns()), false);
        layout.marginWidth = 2;
        layout.marginHeight = 2;
        parent.setLayout(layout);
        // The content fills its own row across all the columns.
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, layout.numColumns, 1));
        if (row.getLast() != null) {
            // The header controls were created after the content. Moving the content after them
            // puts it in the grid's last row.
            content.moveBelow(row.getLast());
        }
        // Lays out all descendants, not only place.
        place.layout(true, true);
    }
}
