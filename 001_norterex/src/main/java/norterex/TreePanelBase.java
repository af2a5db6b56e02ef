package norterex;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view of a node's changes: the files its commit added (A), modified (M), deleted (D) or renamed (R), as a tree of
 * directories (or a flat list), read in the background through a {@link FileModel}. Selecting a file compares its content in
 * the model; opening it (double-click, Enter) hands it to the selection listener, by default the tree bridge's compare.
 */
public abstract class TreePanelBase<N extends RevisionEntry, S> {

    @NotNull
    protected final ActionContext actionContext;
    /** Opens a file: compares its change. */
    @NotNull
    protected final Consumer<TreeEntry> actionListener;
    @NotNull
    private final Composite control;
    @NotNull
    private final Label header;
    @NotNull
    private final Tree tree;
    @NotNull
    private final FileModel model;
    @NotNull
    private final Scheduler scheduler;
    @NotNull
    private final RefChangeHandler refChangeHandler;
    @NotNull
    private Consumer<TreeEntry> selectionListener;
    @Nullable
    private LabelsBase labels;
    @Nullable
    private N selection;
    @Nullable
    private List<FileChange> shown;
    @NotNull
    private ScrollMode scroll = ScrollMode.KEEP;
    private boolean flat = true;

    protected TreePanelBase(@NotNull RevisionModel revisions, @NotNull Settings settings, @Nullable RefProvider refProvider,
                            @Nullable ListenerRegistry listeners, @Nullable Tooltip tooltip, @NotNull DialogResultHandler dialogHandler,
                            @Nullable ViewState viewState, @NotNull RefChangeHandler refChangeHandler, @Nullable Decorator decorator,
                            @NotNull TreeViewBridge treeBridge, boolean multiSelect, @NotNull ActionContext actionContext,
                            @Nullable TreeHelper treeHelper, @Nullable ShellHelper shellHelper, @NotNull Composite parent) {
        this.actionContext = actionContext;
        this.refChangeHandler = refChangeHandler;
        control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout(1, false));
        header = new Label(control, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // SWT fixes style bits at construction, so single or multi selection can't be switched
        // later.
        tree = new Tree(control, (multiSelect ? SWT.MULTI : SWT.SINGLE) | SWT.V_SCROLL);
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        scheduler = Scheduler.open();
        // The scheduler is opened first because the model is handed it. The model calls showModel
        // whenever its file list changes.
        model = new FileModel(revisions.getCompareCache(), revisions.getExecutor(), scheduler, dialogHandler, this::showModel);
        // Reads the selected node at call time, so a file opens against the node shown now. Rows
        // without a change do nothing.
        actionListener = entry -> {
            final N node = selection;
            if (node != null && entry.getChange() != null) {
                treeBridge.openChange(getTree(node), entry.getChange());
            }
        };
        // This is the default. Subclasses replace it through setSelectionListener, typically in
        // updateSelection.
        selectionListener = actionListener;
        // A single click only changes which content the model compares. A directory row sets it to
        // null.
        tree.addListener(SWT.Selection, event -> {
            final TreeEntry entry = entryOf(event.item);
            model.setSelected(entry != null ? entry.getChange() : null);
        });
        // Double-click or Enter. Directory rows are skipped here as well.
        tree.addListener(SWT.DefaultSelection, event -> {
            final TreeEntry entry = entryOf(event.item);
            if (entry != null && entry.getChange() != null) {
                selectionListener.accept(entry);
            }
        });
        // The scheduler and model live exactly as long as the control, and nothing else here
        // disposes them.
        control.addDisposeListener(event -> {
            scheduler.dispose();
            model.dispose();
        });
    }

    @NotNull
    protected abstract UrlBuilder getRevision(@NotNull N entry);

    @NotNull
    protected abstract ReviewRef getTree(@NotNull N entry);

    /** The node is shown with the source of its content; set the selection listener here. */
    protected abstract void updateSelection(@NotNull N entry, @NotNull S source);

    /** Whether the row is the node's own file, to be selected when the files come. */
    protected abstract boolean isSelected(TreeEntry treeEntry);

    @Nullable
    protected abstract N getNodeAt(int index);

    @NotNull
    protected abstract S createSource(@NotNull N entry);

    protected abstract boolean canSelect(@NotNull N entry);

    /** Shows the selected node again. */
    protected abstract void refreshSelection();

    @NotNull
    public Composite getControl() {
        return control;
    }

    @NotNull
    public Tree getTree() {
        return tree;
    }

    @NotNull
    public FileModel getModel() {
        return model;
    }

    @Nullable
    public N getSelection() {
        return selection;
    }

    /** A flat list of paths, or a tree of directories. */
    public void setFlat(boolean flat) {
        this.flat = flat;
        // Clearing shown forces showModel to rebuild, even though the model still holds the same
        // list object.
        shown = null;
        showModel();
    }

    protected void setSelectionListener(@NotNull Consumer<TreeEntry> listener) {
        selectionListener = listener;
    }

    /** The labels of the header, its title and tooltip. */
    protected void setCommitListener(@NotNull LabelsBase labels) {
        this.labels = labels;
        refreshView();
    }

    /** What opens the files of an owner's node: the same compare. */
    @NotNull
    protected Consumer<TreeEntry> listenerForOwner(@NotNull Object ownerId) {
        return actionListener;
    }

    /** Whether the files shown are not (yet) those of the node. */
    protected boolean isDirty() {
        // When the keys are equal, the files of the requested node have arrived.
        return !model.getCurrentKey().equals(model.getRequestedKey());
    }

    protected void clearSelection() {
        selection = null;
        // A null commit empties the model's files. The change handler then hears of no node.
        model.setCommit(null, null, null);
        refChangeHandler.nodeChanged(null);
    }

    protected void resetView() {
        // Clearing shown makes the next showModel rebuild even an unchanged list.
        shown = null;
        tree.removeAll();
    }

    /** Shows the header's labels. */
    protected void refreshView() {
        header.setText(labels != null ? labels.getTitle() : "");
        tree.setToolTipText(labels != null ? labels.getTooltip() : null);
        control.layout();
    }

    /** Shows the node's files, read anew, then scrolls as asked. */
    protected void updateNode(@NotNull N entry, @NotNull ScrollMode scroll) {
        // A node that can't be selected leaves the selection, the files and the scroll mode as
        // they were.
        if (!canSelect(entry)) {
            return;
        }
        selection = entry;
        // Kept for showModel, which runs only once the model has the node's files.
        this.scroll = scroll;
        // Called before setCommit, so the node's listener is in place before its files can show.
        updateSelection(entry, createSource(entry));
        model.setCommit(new FileLocation(getTree(entry).getPath()), entry.getCommit(), getRevision(entry));
        refChangeHandler.nodeChanged(entry);
    }

    /** Keeps the position when the same repository and head stay shown in the same mode, else goes to the first change. */
    @NotNull
    protected static ScrollMode computeScroll(boolean sameRepoAndHead, boolean wasAmending, boolean amending, boolean filterChanged,
                                              boolean forceFirst) {
        // Example: same repository and head, amend mode unchanged, same filter and no forcing
        // gives KEEP. Any one difference gives TO_FIRST_CHANGE.
        return sameRepoAndHead && wasAmending == amending && !filterChanged && !forceFirst ? ScrollMode.KEEP : ScrollMode.TO_FIRST_CHANGE;
    }

    private void showModel() {
        final List<FileChange> files = model.getFiles();
        // Identity check: the same list object means nothing new to show. The model may call back
        // after the tree is disposed.
        if (tree.isDisposed() || files == shown) {
            return;
        }
        shown = files;
        // Redraw is turned off while rows are rebuilt, and the finally turns it back on even if
        // building throws.
        tree.setRedraw(false);
        try {
            tree.removeAll();
            final Map<UrlBuilder, TreeItem> directories = new HashMap<>();
            TreeItem select = null;
            // Sorted by path after the change, so rows come in path order and each directory is
            // created once, on first need.
            for (FileChange change : files.stream().sorted(Comparator.comparing(change -> change.getAfterRevision().getPath().getPath())).toList()) {
                final UrlBuilder path = change.getAfterRevision().getPath();
                // Flat mode puts every file at the top level, labelled with its full path.
                final TreeItem parent = flat ? null : directoryItem(path.getParent(), directories);
                final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
                final TreeEntry entry = new TreeEntry(path, change);
                item.setData(entry);
                item.setText(describe(change, flat ? path.getPath() : path.getName()));
                // Takes the first row, in path order, that is the node's own file. With
                // TO_FIRST_CHANGE it takes the first row regardless. With KEEP and no own file,
                // nothing is selected.
                if (select == null && (isSelected(entry) || scroll == ScrollMode.TO_FIRST_CHANGE)) {
                    select = item;
                }
            }
            // Every directory is expanded, so all changed files are visible.
            directories.values().forEach(item -> item.setExpanded(true));
            if (select != null) {
                tree.setSelection(select);
                tree.showSelection();
                // SWT sends no Selection event for setSelection, so the model is told here
                // directly.
                model.setSelected(((TreeEntry) select.getData()).getChange());
            }
        } finally {
            tree.setRedraw(true);
        }
    }

    @Nullable
    private TreeItem directoryItem(@Nullable UrlBuilder path, @NotNull Map<UrlBuilder, TreeItem> directories) {
        // No parent, or the root, means the file sits at the top level.
        if (path == null || path.isRoot()) {
            return null;
        }
        // Each directory gets a single item. Missing parents are created first, recursively, down
        // from the top.
        TreeItem item = directories.get(path);
        if (item == null) {
            final TreeItem parent = directoryItem(path.getParent(), directories);
            item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
            item.setText(path.getName());
            item.setData(new TreeEntry(path, null));
            directories.put(path, item);
        }
        return item;
    }

    /** "A path", "M path", "D path" or "R path (from old path)". */
    @NotNull
    private static String describe(@NotNull FileChange change, @NotNull String name) {
        final Revision before = change.getBeforeRevision();
        return switch (change.getChangeType()) {
            case ADDITION -> "A " + name;
            case REMOVAL -> "D " + name;
            // A rename without a before revision shows "?" as its old path.
            case RENAME -> "R " + name + " (from " + (before != null ? before.getPath().getPath() : "?") + ")";
            // Any other change type is shown as modified.
            default -> "M " + name;
        };
    }

    @Nullable
    private static TreeEntry entryOf(@Nullable Object item) {
        // Null for rows that carry no TreeEntry, and for a null item.
        return item instanceof TreeItem treeItem && treeItem.getData() instanceof TreeEntry entry ? entry : null;
    }
}
