package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tree widget of a {@link ListPanel}: its rows, flat or, with a {@link NodeTree}, under group nodes; each item holds its row as data. */
public final class ListView implements FilterOptions {

    @NotNull
    private final Tree tree;
    @NotNull
    private final TreeColumn column;
    @Nullable
    private NodeTree nodes;

    ListView(@NotNull Composite parent) {
        // MULTI lets several rows be selected at once.
        tree = new Tree(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        column = new TreeColumn(tree, SWT.LEFT);
        // The single column fills the client area and is at least 100 pixels wide.
        tree.addListener(SWT.Resize, event -> column.setWidth(Math.max(100, tree.getClientArea().width)));
    }

    @NotNull
    public Tree getWidget() {
        return tree;
    }

    @NotNull
    TreeColumn getColumn() {
        return column;
    }

    void setNodes(@NotNull NodeTree nodes) {
        this.nodes = nodes;
        tree.setToolTipText(nodes.getRootId());
    }

    /** Selects the row's item (only). */
    public void select(@NotNull Object row) {
        for (TreeItem item : items()) {
            // Rows are compared by identity here, while show matches the selection with equals.
            if (item.getData() == row) {
                // setSelection replaces the whole selection, so only this item stays selected.
                tree.setSelection(item);
                return;
            }
        }
    }

    /** Shows the rows, the given ones selected. */
    void show(@NotNull List<?> rows, @NotNull Set<?> selection, @NotNull BaseRenderer renderer) {
        // Redraw is off while the items are rebuilt and is turned back on at the end.
        tree.setRedraw(false);
        tree.removeAll();
        // Insertion order keeps the groups in the order their first row appears.
        final Map<String, TreeItem> groups = new LinkedHashMap<>();
        final List<TreeItem> selected = new ArrayList<>();
        for (Object row : rows) {
            final TreeItem item;
            // Only RefEntry rows are grouped, and only after setNodes; all other rows stay at the
            // top level.
            if (nodes != null && row instanceof RefEntry entry) {
                final TreeItem group = groups.computeIfAbsent(nodes.groupOf(entry), name -> {
                    final TreeItem node = new TreeItem(tree, SWT.NONE);
                    node.setText(name);
                    return node;
                });
                item = new TreeItem(group, SWT.NONE);
                item.setText(nodes.labelOf(entry));
            } else {
                item = new TreeItem(tree, SWT.NONE);
                item.setText(renderer.getText(row));
            }
            // select and getSelectedEntries find the row through this data; group nodes keep null.
            item.setData(row);
            item.setForeground(renderer.getForeground(row));
            if (selection.contains(row)) {
                selected.add(item);
            }
        }
        // Groups are expanded only after all their children exist.
        groups.values().forEach(group -> group.setExpanded(true));
        tree.setSelection(selected.toArray(new TreeItem[0]));
        tree.setRedraw(true);
    }

    /** The rows' items, in the order shown. */
    @NotNull
    List<TreeItem> items() {
        final List<TreeItem> items = new ArrayList<>();
        for (TreeItem item : tree.getItems()) {
            // Group nodes have no data and are left out; their children follow right after them.
            if (item.getData() != null) {
                items.add(item);
            }
            // Only one level of children is read; top-level row items have none.
            items.addAll(List.of(item.getItems()));
        }
        return items;
    }
}
