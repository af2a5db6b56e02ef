package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blame window's content ({@code blame <file>}, {@code deepgit <dir>}): each line of a file with the commit that wrote it,
 * its author (with avatar), date and line there; above it the header of the revision shown with Back and Forward (the last 20
 * revisions in Back's menu). Opening a line (double-click, Enter) shows the revision it comes from. The selected line's commit
 * shows its changed files, and where the line's block came from if the commit moved it from another file. Opened on a
 * directory, it lists the repository's files to pick one from.
 */
public final class BlameView implements BlameSink {

    /**
     * The order must match the texts set per row in showBlame. Index 2 (Author) also carries the
     * avatar image.
     */
    private static final String[] COLUMNS = {"Line", "Commit", "Author", "Date", "Source", "Text"};

    @NotNull
    private final AppContext context;
    @NotNull
    private final FileLocation location;
    @NotNull
    private final CompareCache cache;
    @NotNull
    private final CommitBlameCache blameCache = new CommitBlameCache();
    @NotNull
    private final GravatarCache gravatars;
    @NotNull
    private final Scheduler scheduler = Scheduler.open();
    @NotNull
    private final Composite control;
    @NotNull
    private Label status;
    @Nullable
    private final Table files;
    @NotNull
    private final Table table;
    @NotNull
    private final Table changes;
    @NotNull
    private final org.eclipse.swt.widgets.List origins;
    @NotNull
    private final FileModel model;
    @NotNull
    private final NavigationHistory history;
    @NotNull
    private final BlameHeader header;
    @Nullable
    private BlameSession session;
    @Nullable
    private UrlBuilder file;

    private BlameView(@NotNull Composite parent, @NotNull AppContext context, @NotNull Path root, boolean pickFiles) {
        this.context = context;
        location = new FileLocation(root);
        cache = new CompareCache(context.getGitExecutable().getRepoConfig());
        gravatars = new GravatarCache(context.getProxySettings(), NullTrackedStore.INSTANCE, parent.getDisplay(), context.getSettings());
        control = new Composite(parent, SWT.NONE);
        // Two columns: the toolbar sits beside the header, while the status and the sash span
        // both.
        control.setLayout(new GridLayout(2, false));
        model = new FileModel(cache, context.getExecutor(), scheduler, context.getDialogHandler(), this::showChanges);
        // Action messages go to the status label, with null clearing it. The other suppliers give
        // empty selections.
        final ActionContext actions = new WindowActionContext(context, () -> null, List::of, message -> status.setText(message != null ? message : ""),
                                                              () -> new FileSelection(List.of()), List::of, new OperationRunner(context), () -> null);
        history = new NavigationHistory(model, blameCache, actions);
        final ToolBar toolBar = new ToolBar(control, SWT.FLAT);
        // Back is a drop-down, so its arrow can open the menu of earlier revisions (see addItem).
        addItem(toolBar, history.getBackAction(), SWT.DROP_DOWN);
        addItem(toolBar, history.getForwardAction(), SWT.PUSH);
        header = new BlameHeader(model, gravatars, actions, control::layout, blameCache, control);
        header.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        status = new Label(control, SWT.NONE);
        status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final SashForm sash = new SashForm(control, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Exists only when opened on a directory; listFiles relies on that.
        files = pickFiles ? new Table(sash, SWT.SINGLE | SWT.V_SCROLL) : null;
        table = new Table(sash, SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);
        for (String name : COLUMNS) {
            new TableColumn(table, SWT.NONE).setText(name);
        }
        final SashForm details = new SashForm(sash, SWT.VERTICAL);
        changes = new Table(details, SWT.SINGLE | SWT.V_SCROLL);
        origins = new org.eclipse.swt.widgets.List(details, SWT.V_SCROLL);
        // One weight per sash child: files, table and details with a picker, otherwise table and
        // details.
        sash.setWeights(pickFiles ? new int[]{2, 6, 2} : new int[]{8, 2});

        // A click on no row selects no line (null) instead of -1.
        table.addListener(SWT.Selection, event -> model.selectLine(table.getSelectionIndex() >= 0 ? table.getSelectionIndex() : null));
        table.addListener(SWT.DefaultSelection, event -> openSource());
        // Avatars arrive later; the table is rebuilt when one does.
        gravatars.addUpdateListener(table, this::showBlame);
        model.events().addListener(type -> showBlame(), "model-data-changed");
        model.events().addListener(type -> header.refresh(), "selection-changed");
        model.events().addListener(type -> showOrigins(), "origins-changed");
        model.events().addListener(type -> origins.setItems("Looking for where the lines came from (" + model.getProgress() + ")"), "origins-progress");
        if (files != null) {
            files.addListener(SWT.Selection, event -> {
                try {
                    // The item text is the repository-relative path. Parse errors show in the
                    // status label.
                    blame(UrlBuilder.parse(files.getSelection()[0].getText()));
                } catch (GitException e) {
                    status.setText(e.getMessage());
                }
            });
        }
        // Closing the window cancels a running blame and releases its repository lock, then stops
        // the scheduler and the model.
        control.addDisposeListener(event -> {
            if (session != null) {
                session.dispose();
            }
            scheduler.dispose();
            model.dispose();
        });
        header.refresh();
    }

    /**
     * Shows the blame of the file in the shell, or the files of the directory's repository to pick one from; a path outside a
     * repository and a file the repository does not have at HEAD are refused.
     */
    @NotNull
    public static BlameView openIn(@NotNull Shell shell, @NotNull AppContext context, @NotNull Path target) throws GitException {
        final boolean directory = Files.isDirectory(target);
        // For a file, the search starts at its directory. The absolute path keeps a bare file name
        // from having a null parent.
        final Path root = ConfigReader.findRoot(directory ? target : target.toAbsolutePath().getParent(), context.getGitExecutable().getRepoConfig());
        if (root == null) {
            throw new GitException("Not a Git repository: " + target);
        }
        shell.setLayout(new FillLayout());
        final BlameView view = new BlameView(shell, context, root, directory);
        if (directory) {
            view.listFiles();
        } else {
            view.blame(UrlBuilder.parse(root.relativize(target.toAbsolutePath().normalize()).toString().replace('\\', '/')));
        }
        shell.layout(true, true);
        return view;
    }

    /** Starts the blame of the repository's file as of HEAD. */
    public void blame(@NotNull UrlBuilder path) throws GitException {
        final BranchAnchor anchor;
        // The repository is opened only to resolve HEAD and the anchor, and closed before the
        // session opens its own.
        try (RepoSession repo = new RepoSession(location, cache, cache.lock(location.getPath(), context.getDialogHandler()))) {
            final ConfigReader reader = repo.getRepo().getConfig();
            final ObjectId head = reader.getHeadId();
            // HEAD resolving to no commit leaves nothing to blame.
            if (head == null) {
                throw new GitException("No commit in " + location);
            }
            anchor = BlameGenerator.createBlame(location, new Revision(head, path), null, reader);
        }
        // The old session is disposed only after the new blame resolves, so a failure above keeps
        // the old blame shown.
        if (session != null) {
            session.dispose();
        }
        file = path;
        control.getShell().setText("Blame - " + path + " - " + MainWindow.PRODUCT);
        header.setInProgress(true);
        session = new BlameSession((BlameRequest) anchor.getAnchor(), blameCache, this, cache, context.getDialogHandler());
        session.start(context.getExecutor());
    }

    /** Computes the blame of the file shown again (e.g. after commits). */
    public void reload() throws GitException {
        if (file != null) {
            blame(file);
        }
    }

    @Override
    public void apply(@NotNull CommitBlameGraph graph, @NotNull BlameGraph blameGraph, int attachType, int attachPos, @NotNull BlameOptions options,
                      boolean last) {
        // Results and status arrive from the blame's executor thread, so widgets are touched only
        // inside the deferred runnable.
        Hook.runLater(() -> {
            status.setText("");
            model.setBlameGraph(location, graph, blameGraph);
            // The progress indicator stays on until the last result arrives.
            header.setInProgress(!last);
        }, control);
    }

    @Override
    public void report(@NotNull String text) {
        Hook.runLater(() -> status.setText(text), control);
    }

    @NotNull
    public Composite getControl() {
        return control;
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    /** The repository's files, in deepgit's window; null in a file's. */
    @Nullable
    public Table getFiles() {
        return files;
    }

    @NotNull
    public Table getChanges() {
        return changes;
    }

    @NotNull
    public org.eclipse.swt.widgets.List getOrigins() {
        return origins;
    }

    @NotNull
    public FileModel getModel() {
        return model;
    }

    @NotNull
    public NavigationHistory getHistory() {
        return history;
    }

    @NotNull
    public BlameHeader getHeader() {
        return header;
    }

    private void listFiles() throws GitException {
        try (RepoSession repo = new RepoSession(location, cache, cache.lock(location.getPath(), context.getDialogHandler()))) {
            final ConfigReader reader = repo.getRepo().getConfig();
            final ObjectId head = reader.getHeadId();
            final CommitInfo commit = head != null ? reader.findCommit(head) : null;
            if (commit == null) {
                throw new GitException("No commit in " + location);
            }
            final TreeCursor cursor = reader.openTreeCursor(false, commit.getTree());
            while (cursor.hasNext()) {
                // Gitlink (submodule) entries are not files of this repository and are left out.
                if (cursor.getRawMode(0) != FileMode.GITLINK) {
                    // Raw path bytes are decoded as UTF-8.
                    new TableItem(Check.notNull(files), SWT.NONE).setText(new String(cursor.getRawPath(), StandardCharsets.UTF_8));
                }
            }
        }
        control.getShell().setText(AppInfo.getName() + " - " + location.getPath().getFileName() + " - " + MainWindow.PRODUCT);
    }

    private static void addItem(@NotNull ToolBar toolBar, @NotNull ChangeAction action, int style) {
        final ToolItem item = new ToolItem(toolBar, style);
        item.setText(action.getName());
        // Guards against the action's listener firing after the toolbar is disposed.
        final Runnable show = () -> {
            if (!item.isDisposed()) {
                item.setEnabled(action.isEnabled());
            }
        };
        // Sets the initial state before listening; the listener then keeps it in step.
        show.run();
        action.addListener(show);
        item.addListener(SWT.Selection, event -> {
            // Only the arrow of a drop-down item opens the menu; a click on the item itself runs
            // the action.
            if (event.detail == SWT.ARROW && action instanceof MenuContributor contributor) {
                final MenuBuilder builder = new MenuBuilder(action.getName());
                builder.addContributor(contributor);
                final Menu menu = new Menu(toolBar.getShell(), SWT.POP_UP);
                builder.fill(menu);
                // Places the menu just below the item, in display coordinates.
                menu.setLocation(toolBar.toDisplay(item.getBounds().x, item.getBounds().y + item.getBounds().height));
                menu.setVisible(true);
            } else {
                action.run();
            }
        });
    }

    /** Shows the revision a line comes from, with the line selected. */
    private void openSource() {
        final List<AnnotationRow> rows = model.getAnnotationRows();
        final BranchAnchor shown = model.getSelectedAnchor();
        final int index = table.getSelectionIndex();
        // Nothing to open without rows, a shown anchor or a selected line.
        if (rows == null || shown == null || index < 0) {
            return;
        }
        final Line line = rows.get(index).getLine();
        final Revision source = line.getSource().getDetails().getRevision();
        // A line written in the revision already shown is not reopened.
        if (!source.equals(shown.getRef())) {
            model.selectAnchor(new BranchAnchor(shown.getAnchor(), source), line.getSourceLine(), false, false);
        }
    }

    private void showBlame() {
        table.removeAll();
        final List<AnnotationRow> rows = model.getAnnotationRows();
        // Null rows leave the table empty.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            final Line line = rows.get(i).getLine();
            final BlameLine commit = line.getSourceCommit();
            final TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[]{String.valueOf(i + 1), ObjectIds.shortName(commit.getId()), commit.getAuthorName(),
                                      Dates.format(commit.getDate()), line.getSourcePath() + ":" + (line.getSourceLine() + 1),
                                      line.getText(model.getCharset())});
            item.setImage(2, gravatars.getImage(commit.getAuthorName(), commit.getAuthorEmail(), GravatarCache.smallAvatarSize));
        }
        // Columns are re-packed after every rebuild so their widths fit the new text.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        final Integer selected = model.getSelectedLine();
        if (selected != null) {
            // Reselects the model's line, since removeAll clears the table's selection.
            table.setSelection(selected);
        }
        header.refresh();
    }

    private void showChanges() {
        // The model calls this back, possibly after the window has closed.
        if (changes.isDisposed()) {
            return;
        }
        changes.removeAll();
        for (FileChange change : model.getFiles()) {
            final String kind = switch (change.getChangeType()) {
                case ADDITION -> "A";
                case REMOVAL -> "D";
                // A rename that keeps its path shows as a modification.
                case RENAME -> change.getOldPath().equals(change.getPath()) ? "M" : "R";
                default -> "M";
            };
            new TableItem(changes, SWT.NONE).setText(kind + " " + change.getPath());
        }
    }

    private void showOrigins() {
        final List<String> shown = new ArrayList<>();
        for (Modification modification : model.getOrigins()) {
            // Results with no origin show their error text. Other modification kinds are skipped.
            if (modification instanceof OriginResult result && result.getOrigin() != null) {
                final Position source = result.getOrigin().getSourcePosition();
                // Start and end are shown 1-based.
                shown.add("Moved from " + source.getFile() + " (" + ObjectIds.shortName(source.getCommit()) + "), lines " + (source.getStart() + 1) + "-"
                          + (source.getEnd() + 1));
            } else if (modification instanceof OriginResult result) {
                shown.add(String.valueOf(result.getError()));
            }
        }
        origins.setItems(shown.toArray(new String[0]));
    }
}
