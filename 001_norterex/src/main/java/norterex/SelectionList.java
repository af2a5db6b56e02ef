package norterex;

import java.util.Collection;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.jetbrains.annotations.NotNull;

/** Lists items (e.g. the files a dialog works on) below a control, read-only. */
public final class SelectionList {

    private final boolean sorted;
    @NotNull
    private final Supplier<? extends Collection<?>> items;

    public SelectionList(boolean sorted, @NotNull Supplier<? extends Collection<?>> items) {
        this.sorted = sorted;
        this.items = items;
    }

    /** Adds the list to the control's parent, below it. */
    public void attachTo(@NotNull Control control) {
        // The items are read once here, so later changes to the collection don't reach the list.
        final List list = new List(control.getParent(), SWT.BORDER | SWT.V_SCROLL);
        // A comparator that always gives 0 keeps the supplier's order, since sorting an ordered
        // stream is stable.
        items.get().stream().map(String::valueOf).sorted(sorted ? String::compareTo : (a, b) -> 0).forEach(list::add);
        // Moves the list right after the control among the parent's children, which sets its place
        // in the layout.
        list.moveBelow(control);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
}
