package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A list of rows (e.g. refs or reflog entries) shown by a renderer, with a message while it is empty, a context menu,
 * F5 to refresh and the sort by its column.
 */
public final class ListPanel<T> {

    @NotNull
    private final BaseRenderer renderer;
    @NotNull
    private final ListView listView;
    @NotNull
    private List<T> entries = List.of();
    @NotNull
    private Supplier<String> emptyMessage = () -> "";
    @Nullable
    private MenuContributor menu;
    private final List<ActionLink> actions = new ArrayList<>();
    @Nullable
    private Runnable refreshAction;
    private boolean ascending;

    public ListPanel(@NotNull BaseRenderer renderer, @NotNull Composite parent) {
        this.renderer = renderer;
        listView = new ListView(parent);
        listView.getColumn().setText(renderer.getColumnName());
        listView.getColumn().setAlignment(renderer.getAlignment().toSwt());
        // Each click on the header flips the order; see sort.
        listView.getColumn().addListener(SWT.Selection, event -> sort());
        listView.getWidget().addListener(SWT.KeyDown, event -> {
            // F5 does nothing until a refresh action is set.
            if (event.keyCode == SWT.F5 && refreshAction != null) {
                refreshAction.run();
            }
        });
    }

    /** Adds the context menu: the menu's actions, then the actions added. */
    public void build() {
        final Menu contextMenu = new Menu(listView.getWidget());
        // The menu is rebuilt on every show, so it reflects the contributor's current state and
        // any actions added after build.
        contextMenu.addListener(SWT.Show, event -> {
            final MenuBuilder content = new MenuBuilder("");
            if (menu != null) {
                menu.fillMenu(content);
            }
            // Added actions come after the contributor's entries.
            actions.forEach(content::add);
            content.fill(contextMenu);
        });
        listView.getWidget().setMenu(contextMenu);
    }

    public void setEmptyMessage(@NotNull Supplier<String> emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    @NotNull
    public ListView getListView() {
        return listView;
    }

    @NotNull
    public Control getControl() {
        return listView.getWidget();
    }

    public void addAction(@NotNull ActionLink action) {
        actions.add(action);
    }

    public void setMenu(@NotNull MenuContributor menu) {
        this.menu = menu;
    }

    public void setRows(@NotNull Collection<? extends T> rows) {
        // Setting rows clears the selection.
        setEntries(new ArrayList<>(rows), Set.of());
    }

    public void setRefreshAction(@Nullable Runnable refreshAction) {
        this.refreshAction = refreshAction;
    }

    @NotNull
    public List<T> getEntries() {
        return entries;
    }

    @NotNull
    @SuppressWarnings("unchecked")
    public List<T> getSelectedEntries() {
        final List<T> selected = new ArrayList<>();
        for (TreeItem item : listView.getWidget().getSelection()) {
            if (item.getData() != null) {
                // Group nodes carry no data and are skipped; every other item's data is one of the
                // rows set.
                selected.add((T) item.getData());
            }
        }
        return selected;
    }

    public boolean hasFocus() {
        return listView.getWidget().isFocusControl();
    }

    /** Tells the listeners of the list that its selection has changed. */
    public void refreshSelection() {
        // Listeners get an empty event and must read the selection from the widget.
        listView.getWidget().notifyListeners(SWT.Selection, null);
    }

    public void clear() {
        clearEntries();
    }

    public void clearEntries() {
        setEntries(List.of(), Set.of());
    }

    public void scrollToTop() {
        // setTopItem needs an item, so an empty list is left as it is.
        if (listView.getWidget().getItemCount() > 0) {
            listView.getWidget().setTopItem(listView.getWidget().getItem(0));
        }
    }

    /** Shows the rows, the given ones selected; with none, the empty message. */
    public void setEntries(@NotNull List<? extends T> rows, @NotNull Set<?> selection) {
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list don't
        // reach entries; a null row throws.
        entries = List.copyOf(rows);
        listView.show(entries, selection, renderer);
        listView.getWidget().setHeaderVisible(true);
        // While the list is empty, the header shows the empty message in place of the column name,
        // which is why the header is made visible.
        listView.getColumn().setText(entries.isEmpty() ? emptyMessage.get() : renderer.getColumnName());
    }

    private void sort() {
        // The first click sorts ascending, because ascending starts false.
        ascending = !ascending;
        // The selection is read before setEntries rebuilds the tree, then selected again in the
        // new order.
        final List<T> selected = getSelectedEntries();
        setEntries(Sorting.sorted(entries, (a, b) -> renderer.compare(a, b, ascending)), Set.copyOf(selected));
    }
}
