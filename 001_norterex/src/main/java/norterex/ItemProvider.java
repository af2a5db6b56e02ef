package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Shows the items of a list in a composite: how each is built as a panel, a toolbar entry or a menu entry, and what it allows. */
public abstract class ItemProvider<T> {

    @NotNull
    protected final Composite parent;
    @NotNull
    protected final ItemFactory factory;

    protected ItemProvider(@NotNull Composite parent, @NotNull ItemFactory factory) {
        this.parent = parent;
        this.factory = factory;
    }

    /**
     * Null when the list has no item for the index.
     */
    @Nullable
    public abstract T getItem(int index, ItemList itemList);

    /**
     * Each build hook reports the kind of change that building caused.
     */
    protected abstract DiffEventKind buildPanel(T item);

    protected abstract DiffEventKind buildToolbar(T item);

    protected abstract DiffEventKind buildMenu(T item);

    protected abstract boolean canSelect(T item);

    protected abstract boolean canEdit(T item);

    protected abstract boolean canDrag(T item);

    /**
     * Null when the item has no children to show.
     */
    @Nullable
    protected abstract List getChildren(T item);
}
