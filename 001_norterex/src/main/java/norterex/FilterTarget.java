package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** Where a filter panel puts its filter field. */
public final class FilterTarget {

    @NotNull
    private final Composite parent;

    /**
     * Package-private: only this package makes targets.
     */
    FilterTarget(@NotNull Composite parent) {
        this.parent = parent;
    }

    @NotNull
    public Composite getParent() {
        return parent;
    }
}
