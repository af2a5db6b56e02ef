package norterex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import com.miratra.norterex.RepositoryContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log graph of a repository, as the main window's log place and the log window show it: its commits newest first,
 * each with its lane of the graph, the refs pointing to it, its subject, author and date; a filter field above; and
 * "&lt;More&gt;" after the last commit while older ones are not loaded yet (choosing it loads them). Its
 * {@link GraphModelManager} refreshes it when the repository changes. Other parts add their actions on the selected
 * commits to {@link #getCommitMenu()}.
 */
public final class LogGraphView implements ChangeListener, FilterHost, FilterView, LogView {

    private static final int LANE_WIDTH = 14;
    private static final int COLUMN_GRAPH = 0;
    private static final int COLUMN_REFS = 1;
    private static final int COLUMN_MESSAGE = 2;
    private static final int COLUMN_AUTHOR = 3;
    private static final int COLUMN_DATE = 4;
    /**
     * Lanes take colors by index modulo 6, so lane 6 repeats lane 0's color.
     */
    private static final Color[] LANE_COLORS = {new Color(30, 110, 210), new Color(210, 80, 30), new Color(40, 150, 60),
                                                new Color(150, 60, 180), new Color(180, 150, 20), new Color(20, 150, 150)};

    @NotNull
    private final Path root;
    @NotNull
    private final AppContext context;
    @NotNull
    private final Composite control;
    @NotNull
    private final Table table;
    @NotNull
    private final GraphModelManager manager;
    @NotNull
    private final GraphFilter filter;
    @NotNull
    private final FilterPanel filterPanel;
    private final MenuBuilder commitMenu = new MenuBuilder("Log");
    private final ThemeColors colors = ThemedColors.create(() -> ColorTheme.LIGHT);
    private final MoreMarker more = new MoreMarker();
    private boolean matchCase;
    @Nullable
    private RepoModel model;
    /** The revision to select once the graph's model is there. */
    @Nullable
    private String pendingRevision;
    /** The loaded commits in the order shown, with the refs at each. */
    private List<GraphEntry> entries = List.of();
    private final Map<ObjectId, Commit> commits = new HashMap<>();
    private final Map<ObjectId, RowDetail> details = new HashMap<>();
    private boolean hasMore;
    /** The rows shown (those the filter keeps). */
    private List<GraphRow> rows = List.of();

    /**
     * Shows the log graph of the repository at the root, refreshed in the background; with a revision, its commit is
     * selected once the graph shows (and the graph then shows it even if the branches shown don't reach it).
     */
    public LogGraphView(@NotNull Composite parent, @NotNull RepositoryContext repositories, @NotNull Path root, @Nullable String revision) {
        this.root = root;
        this.context = repositories.getContext();
        control = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        control.setLayout(layout);
        table = new Table(control, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        table.setHeaderVisible(true);
        for (String title : new String[]{"Graph", "Refs", "Message", "Author", "Date"}) {
            new TableColumn(table, SWT.LEFT).setText(title);
        }
        table.addListener(SWT.EraseItem, this::erase);
        table.addListener(SWT.PaintItem, this::paint);
        table.addListener(SWT.DefaultSelection, event -> {
            // Only the "<More>" item reacts to a double click or Enter, loading older commits;
            // commit rows do nothing here.
            if (event.item instanceof TableItem item && item.getData() == more) {
                getManager().extendGraph();
            }
        });

        filter = new GraphFilter(new FilterFields(), false);
        // A filter change lays out the rows again, keeping the selection.
        filter.addListener(mayDefer -> showRows(null));
        filterPanel = new FilterPanel(filter, new FilterSource() {
            @Override
            public boolean getValue() {
                return matchCase;
            }

            @Override
            public void setValue(boolean value) {
                matchCase = value;
            }
        }, this);
        filterPanel.createControl(control, table);

        final ShowFilterAction showFilter = new ShowFilterAction(this);
        showFilter.setName("Filter");
        commitMenu.add(showFilter);
        commitMenu.addSeparator();
        final Menu menu = new Menu(table);
        // Filled on each showing, so actions added after construction appear too.
        menu.addListener(SWT.Show, event -> commitMenu.fill(menu));
        table.setMenu(menu);
        table.addListener(SWT.KeyDown, event -> {
            // The key is upper-cased and combined with the modifiers to match the shortcut's form,
            // e.g. Ctrl with "f" matches Ctrl+F.
            if ((event.stateMask | Character.toUpperCase(event.keyCode)) == showFilter.getShortcut()) {
                showFilter.run();
            }
        });

        final DialogResultHandler dialogs = context.getDialogHandler();
        final LogStore log = (repository, ref, commit) -> GraphModelManager.log.debug(repository + ": " + ref + " at " + commit);
        manager = new GraphModelManager(() -> root, repositories, new TaskQueue(context.getExecutor(), context, dialogs), () -> DataProvider.NONE,
                                        CiServices.NONE, context.getExecutor(), log, () -> dialogs, dialogs);
        manager.addListener(this);
        // The manager lives as long as the control.
        control.addDisposeListener(event -> manager.dispose());
        // The revision is revealed only once initialized and only if the view still exists.
        manager.initialize((initialized, handler) -> {
            if (revision != null && !control.isDisposed()) {
                reveal(revision);
            }
        });
    }

    /** Shows in the shell the log graph of the repository that holds the directory, at the revision if given (the {@code log} command). */
    @NotNull
    public static LogGraphView openIn(@NotNull Shell shell, @NotNull AppContext context, @NotNull Path directory, @Nullable String revision)
        throws GitException {
        final Path root = ConfigReader.findRoot(directory, context.getGitExecutable().getRepoConfig());
        // A directory outside any repository is an error, not an empty log.
        if (root == null) {
            throw new GitException("Not a Git repository: " + directory);
        }
        // FillLayout lets the view fill the whole shell.
        shell.setLayout(new FillLayout());
        return new LogGraphView(shell, new RepositoryContext(context), root, revision);
    }

    @NotNull
    public Composite getControl() {
        return control;
    }

    @NotNull
    public Table getTable() {
        return table;
    }

    /** The menu of the selected commits; other parts add their actions to it. */
    @NotNull
    public MenuBuilder getCommitMenu() {
        return commitMenu;
    }

    @NotNull
    public GraphModelManager getManager() {
        return manager;
    }

    @NotNull
    public FilterPanel getFilterPanel() {
        return filterPanel;
    }

    /** The commit rows shown, newest first. */
    @NotNull
    public List<GraphRow> getRows() {
        return rows;
    }

    /** The refs pointing to a commit shown, and whether HEAD is there; null if none. */
    @Nullable
    public RowDetail getDetail(@NotNull ObjectId commit) {
        return details.get(commit);
    }

    @Nullable
    @Override
    public CommitSelection getSelectedCommit() {
        final List<ObjectId> selected = getSelectedCommits();
        // Only with exactly one commit selected; none or several give null. The "<More>" item
        // never counts.
        if (selected.size() != 1) {
            return null;
        }
        return new CommitSelection(new CommitEntry() {
            @NotNull
            @Override
            public ObjectId getCommitId() {
                return selected.getFirst();
            }

            @Nullable
            @Override
            public CommentCharProvider getRepository() {
                return getCommentCharProvider();
            }
        }, List.of());
    }

    @NotNull
    @Override
    public RefSelection getRefSelection(boolean localFirst) {
        final CommitSelection selection = getSelectedCommit();
        final ObjectId commit = selection != null ? selection.commit : null;
        final RowDetail detail = commit != null ? details.get(commit) : null;
        final RefName current = model != null && model.getRepoConfig() != null ? model.getRepoConfig().getCurrentBranch() : null;
        final List<RefInfo> locals = new ArrayList<>();
        final List<RefInfo> remotes = new ArrayList<>();
        // Refs neither local nor remote go to a throwaway list and are dropped; the current branch
        // is marked checked out.
        for (RefName ref : detail != null ? detail.refs() : List.<RefName>of()) {
            (ref.isLocal() ? locals : ref.isRemote() ? remotes : new ArrayList<RefInfo>()).add(new SelectedRefInfo(ref, commit, ref.equals(current)));
        }
        return new RefSelection() {
            @Nullable
            @Override
            public RefInfo getBranch() {
                // load puts the current branch first, so localFirst prefers it when it points
                // here.
                return locals.isEmpty() ? null : localFirst ? locals.getFirst() : locals.getLast();
            }

            @Nullable
            @Override
            public RefInfo getRemoteBranch() {
                // A remote branch is offered only when no local branch points to the commit.
                return locals.isEmpty() && !remotes.isEmpty() ? remotes.getFirst() : null;
            }

            @Nullable
            @Override
            public RefInfo getCommit() {
                return commit != null ? new SelectedRefInfo(null, commit, false) : null;
            }
        };
    }

    @Nullable
    @Override
    public CommentCharProvider getCommentCharProvider() {
        return model != null ? model.getRepoConfig() : null;
    }

    /** Whether older commits than those shown are there to load ("&lt;More&gt;"). */
    public boolean hasMore() {
        return hasMore;
    }

    /** The selected commits, in the order shown. */
    @NotNull
    public List<ObjectId> getSelectedCommits() {
        final List<ObjectId> selected = new ArrayList<>();
        for (TableItem item : table.getSelection()) {
            if (item.getData() instanceof GraphRow row) {
                selected.add(row.getId());
            }
        }
        return selected;
    }

    @Override
    public boolean isDisposed() {
        return control.isDisposed();
    }

    @Override
    public void showFilterInput() {
        filterPanel.getControl().setVisible(true);
        focusText(filterPanel.getControl());
    }

    @Override
    public void notifyChanged(@NotNull RepoModel model, @NotNull Revelation revelation, boolean detached, boolean silent) {
        final CommitGraph graph = model.getRepository();
        // Without a graph nothing changes, not even the stored model.
        if (table.isDisposed() || graph == null) {
            return;
        }
        this.model = model;
        try (ConfigReader reader = ConfigReader.open(root, context.getGitExecutable().getRepoConfig())) {
            load(model, graph, reader);
        }
        // Commits the change reveals are selected and scrolled to; otherwise the selection is
        // kept.
        showRows(revelation.getCommits().isEmpty() ? null : revelation.getCommits());
        // Cleared before reveal, which sets it again while the model has no branch filter, so the
        // reveal is retried on the next change.
        final String pending = pendingRevision;
        pendingRevision = null;
        if (pending != null) {
            reveal(pending);
        }
    }

    /** Reads the graph's commits and puts them in order: each after its children, newer ones first. */
    private void load(@NotNull RepoModel model, @NotNull CommitGraph graph, @NotNull ConfigReader reader) {
        // Uses the snapshot's store if there is one, else a fresh cache.
        final CommitLookup lookup = new CommitLookup(model.getSnapshot() != null ? model.getSnapshot().store : TopoCommitCache.create(), reader);
        final Map<ObjectId, BlameLine> lines = new HashMap<>();
        final Map<ObjectId, Integer> children = new HashMap<>();
        commits.clear();
        hasMore = false;
        // Commits the lookup can't find are left out; their children then count them as missing
        // parents.
        for (Commit commit : CommitGraph.nodesOf(graph)) {
            final BlameLine line = lookup.find(commit.getId());
            if (line != null) {
                lines.put(commit.getId(), line);
                commits.put(commit.getId(), commit);
            }
        }
        for (Commit commit : commits.values()) {
            for (ObjectId parent : commit.getParents()) {
                if (commits.containsKey(parent)) {
                    // Only loaded children are counted; a parent not loaded means older history
                    // remains, shown as "<More>". A parent listed twice is counted and decremented
                    // twice, so its count still reaches 0.
                    children.merge(parent, 1, Integer::sum);
                } else {
                    hasMore = true;
                }
            }
        }
        // Among ready commits the newest date goes first; equal dates fall back to the id's name,
        // so the order doesn't depend on map iteration.
        final PriorityQueue<BlameLine> ready = new PriorityQueue<>(Comparator.comparing(BlameLine::getDate).reversed()
                                                                              .thenComparing(line -> line.getId().getName()));
        // Start from the tips: loaded commits that no loaded commit lists as a parent.
        for (BlameLine line : lines.values()) {
            if (!children.containsKey(line.getId())) {
                ready.add(line);
            }
        }
        final List<GraphEntry> ordered = new ArrayList<>();
        while (!ready.isEmpty()) {
            final BlameLine line = ready.poll();
            ordered.add(new GraphEntry(line, commits.get(line.getId()), ordered.size(), new GraphPart(UrlBuilder.ROOT)));
            for (ObjectId parent : commits.get(line.getId()).getParents()) {
                // A parent is ready only once every loaded child is placed (its count falls to 0),
                // so a commit always follows all its children even when its date is newer. Parents
                // not loaded are skipped.
                if (commits.containsKey(parent) && children.merge(parent, -1, Integer::sum) == 0) {
                    ready.add(lines.get(parent));
                }
            }
        }
        entries = ordered;
        // Rebuilt only with a repository config; without it no row shows refs and no bisect marks
        // are set.
        details.clear();
        final CommentCharProvider repo = model.getRepoConfig();
        if (repo != null) {
            final RepoRef refs = repo.getRepoRef();
            final ObjectId head = refs.headCommit();
            final RefName current = refs.getCurrent();
            for (RefName ref : refs.getAllRefs()) {
                final ObjectId commit = refs.commitOf(ref);
                // HEAD itself, bisect refs and refs to commits not loaded get no label.
                if (commit != null && !ref.isHead() && !ref.getName().startsWith("refs/bisect/") && commits.containsKey(commit)) {
                    final RowDetail detail = details.get(commit);
                    final List<RefName> atCommit = detail != null ? new ArrayList<>(detail.refs()) : new ArrayList<>();
                    // The current branch goes first, the others follow in getAllRefs order; e.g.
                    // main, then feature (current), at one commit give [feature, main].
                    // getRefSelection and the ref colors rely on this.
                    atCommit.add(ref.equals(current) ? 0 : atCommit.size(), ref);
                    details.put(commit, new RowDetail(atCommit, commit.equals(head)));
                }
            }
            // HEAD at a commit no other ref points to still shows, as a lone HEAD label.
            if (head != null && !details.containsKey(head) && commits.containsKey(head)) {
                details.put(head, new RowDetail(List.of(RefName.HEAD), true));
            }
            new BisectStep(BisectResolver.of(refs)).applyBisect(ordered);
        }
    }

    /** Shows the commits that the filter keeps, with their lanes, and selects those given (else those selected before). */
    private void showRows(@Nullable Set<ObjectId> reveal) {
        if (table.isDisposed()) {
            return;
        }
        // Without commits to reveal, the selection is kept by commit id across the rebuild.
        final Set<ObjectId> select = reveal != null ? reveal : new HashSet<>(getSelectedCommits());
        final List<GraphEntry> shown = new ArrayList<>();
        if (!filter.isFilterEmpty()) {
            try (ConfigReader reader = ConfigReader.open(root, context.getGitExecutable().getRepoConfig())) {
                for (GraphEntry entry : entries) {
                    final RowDetail detail = details.get(entry.getId());
                    final Set<RefName> refs = detail != null ? new HashSet<>(detail.refs()) : Set.of();
                    // With "always include merges", merge commits show whatever the filter says.
                    // One reader serves all entries and is closed after.
                    if (filter.isAlwaysIncludeMerges() && entry.getLine().getKind() == RowKind.MERGE
                        || filter.matches(entry.getLine(), refs, commits.get(entry.getId()), reader, CancelToken.NONE)) {
                        shown.add(entry);
                    }
                }
            }
        } else {
            shown.addAll(entries);
        }
        // Lines to parents not shown go down only without a filter.
        rows = layOut(shown, filter.isFilterEmpty());
        // Redraw stays off while all items are rebuilt and is turned back on even if building
        // throws.
        table.setRedraw(false);
        try {
            table.removeAll();
            int width = 1;
            final List<TableItem> selected = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                final GraphRow row = rows.get(i);
                // rows and shown are aligned by index, since layOut makes one row per entry in
                // order.
                final BlameLine line = shown.get(i).getLine();
                final String bisect = shown.get(i).getBisectState();
                // The bisect mark prefixes the first message line, e.g. "[good] Fix parser"; a
                // message without lines gives an empty subject.
                final String subject = (bisect != null ? "[" + bisect + "] " : "") + row.getMessage().lines().findFirst().orElse("");
                final RowDetail detail = details.get(row.getId());
                final TableItem item = new TableItem(table, SWT.NONE);
                item.setData(row);
                item.setText(new String[]{"", detail != null ? String.join(", ", labels(detail)) : "", subject,
                                          line.getAuthorName(), Dates.format(line.getDate())});
                width = Math.max(width, row.getStyle().width());
                if (select.contains(row.getId())) {
                    selected.add(item);
                }
            }
            // "<More>" is added only without a filter; its item carries the marker, not a
            // GraphRow, so painting and getSelectedCommits skip it.
            if (hasMore && filter.isFilterEmpty()) {
                final TableItem item = new TableItem(table, SWT.NONE);
                item.setData(more);
                item.setText(COLUMN_MESSAGE, more.getLabel());
            }
            table.setSelection(selected.toArray(new TableItem[0]));
            // The width is in lanes: e.g. 3 lanes give 3 × 14 + 8 = 50 pixels.
            table.getColumn(COLUMN_GRAPH).setWidth(width * LANE_WIDTH + 8);
            for (int column = COLUMN_REFS; column <= COLUMN_DATE; column++) {
                table.getColumn(column).pack();
            }
        } finally {
            table.setRedraw(true);
        }
        // Scrolls to the selection only when commits were to be revealed, not after a filter
        // change.
        if (reveal != null && table.getSelectionCount() > 0) {
            table.showSelection();
        }
    }

    /**
     * The rows of the entries, with the lanes of the graph they make: a commit takes the lane of its first child (or a free
     * one), its first parent goes on in that lane, further parents take free lanes; lines to parents not shown go down
     * only if kept.
     */
    @NotNull
    private List<GraphRow> layOut(@NotNull List<GraphEntry> shown, boolean keepMissingParents) {
        final Set<ObjectId> ids = new HashSet<>();
        shown.forEach(entry -> ids.add(entry.getId()));
        final List<ObjectId> lanes = new ArrayList<>();
        final List<GraphRow> result = new ArrayList<>();
        for (GraphEntry entry : shown) {
            final ObjectId id = entry.getId();
            final List<ObjectId> above = new ArrayList<>(lanes);
            final List<Integer> childLanes = new ArrayList<>();
            // Every lane waiting for this commit ends here, one per child shown; the lowest
            // becomes the commit's lane, all are freed.
            for (int i = 0; i < lanes.size(); i++) {
                if (id.equals(lanes.get(i))) {
                    childLanes.add(i);
                    lanes.set(i, null);
                }
            }
            final int lane = !childLanes.isEmpty() ? childLanes.getFirst() : freeLane(lanes);
            final List<Integer> parentLanes = new ArrayList<>();
            for (ObjectId parent : entry.getLine().getParents()) {
                // While filtering, parents not shown get no lane, so no line goes down to them.
                if (!ids.contains(parent) && !keepMissingParents) {
                    continue;
                }
                int parentLane = lanes.indexOf(parent);
                // Taken only for the first parent when it already waits in a lane to the right; a
                // first parent waiting to the left keeps its lane and the line goes there.
                if (parentLanes.isEmpty() && parentLane > lane) {
                    // the first parent goes on in the commit's lane, the line from the other lane joins it
                    lanes.set(parentLane, null);
                    parentLane = -1;
                }
                if (parentLane < 0) {
                    // The first parent continues the commit's lane; further parents take the
                    // lowest free lane, or a new one at the end.
                    parentLane = parentLanes.isEmpty() ? lane : freeLane(lanes);
                    // freeLane can return lanes.size(), so the list grows with empty lanes until
                    // the index exists.
                    while (lanes.size() <= parentLane) {
                        lanes.add(null);
                    }
                    lanes.set(parentLane, parent);
                }
                parentLanes.add(parentLane);
            }
            final List<int[]> passing = new ArrayList<>();
            // Each lane taken above by another commit goes on through the row, from its index
            // above to where that commit waits now.
            for (int i = 0; i < above.size(); i++) {
                if (above.get(i) != null && !id.equals(above.get(i))) {
                    passing.add(new int[]{i, lanes.indexOf(above.get(i))});
                }
            }
            // Trailing free lanes are dropped so the width doesn't keep growing; free lanes in
            // between stay so lane indices hold.
            while (!lanes.isEmpty() && lanes.getLast() == null) {
                lanes.removeLast();
            }
            // The row must fit the lanes above it, those below it and the commit's own lane.
            final int width = Math.max(Math.max(above.size(), lanes.size()), lane + 1);
            result.add(new GraphRow(entry, new GraphStyle(lane, childLanes, parentLanes, passing, width), details.get(id)));
        }
        return result;
    }

    private static int freeLane(@NotNull List<ObjectId> lanes) {
        // The lowest free lane is reused; without one a new lane goes at the end.
        final int free = lanes.indexOf(null);
        return free >= 0 ? free : lanes.size();
    }

    /** The refs' labels: branches by their short names (the current one first), remote branches with their remote, tags. */
    @NotNull
    private static List<String> labels(@NotNull RowDetail detail) {
        final List<String> labels = new ArrayList<>();
        for (RefName ref : detail.refs()) {
            // Remote branches show as remote/branch, the rest by their short name.
            labels.add(ref.isRemote() ? ref.getRemoteName() + "/" + ref.getBranchName() : ref.getShortName());
        }
        return labels;
    }

    /** Selects the revision's commit, showing the graph with it (without a graph refresh if it shows it already). */
    void reveal(@NotNull String revision) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // With ^{commit}, --verify and --quiet, exit code 0 comes only when the revision names a
        // commit, and the output is that commit's id; error output is discarded.
        final int exitCode = context.getGitExecutable().runCommand(GitArgs.of("rev-parse", "--verify", "--quiet", revision + "^{commit}"), root, output,
                                                                   new ByteArrayOutputStream(), InputStream.nullInputStream(), null, null,
                                                                   CommandLogger.NONE);
        final GraphRoots current = model != null ? model.getBranchFilter() : null;
        try {
            // Until the model has a branch filter, the revision is kept and notifyChanged retries
            // it.
            if (exitCode == 0 && current == null) {
                pendingRevision = revision;
            } else if (exitCode == 0) {
                final ObjectId commit = ObjectIds.parse(output.toString(StandardCharsets.UTF_8).trim());
                // Focusing the commit makes the graph include it even if the branches shown don't
                // reach it.
                manager.setGraphRoots(current.withFocus(FocusSpec.of(Set.of(commit))), true);
            } else {
                ErrorReporter.showMessage("sgLogRevisionUnknown", "Log", "Unknown revision: " + revision, null, true, context.getDialogHandler());
            }
        } catch (GitException e) {
            ErrorReporter.report(e, true, context.getDialogHandler());
        }
    }

    /**
     * Depth first: focuses the first Text found and stops once one takes the focus.
     */
    private static boolean focusText(@NotNull Control control) {
        if (control instanceof Text) {
            return control.setFocus();
        }
        if (control instanceof Composite composite) {
            for (Control child : composite.getChildren()) {
                if (focusText(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void erase(@NotNull Event event) {
        if (event.index == COLUMN_GRAPH || event.index == COLUMN_REFS) {
            // Clearing FOREGROUND stops SWT drawing these columns' text; paint draws the lanes and
            // ref badges instead. The refs text stays set, and pack measures it.
            event.detail &= ~SWT.FOREGROUND;
        }
    }

    private void paint(@NotNull Event event) {
        // The "<More>" item holds no GraphRow and is left to SWT.
        if (!(event.item.getData() instanceof GraphRow row)) {
            return;
        }
        final GC gc = event.gc;
        final TableItem item = (TableItem) event.item;
        if (event.index == COLUMN_GRAPH) {
            paintGraph(gc, row.getStyle(), item.getBounds(COLUMN_GRAPH).x, event.y, event.height);
        } else if (event.index == COLUMN_REFS && row.getDetail() != null) {
            int x = item.getBounds(COLUMN_REFS).x + 2;
            final List<String> labels = labels(row.getDetail());
            if (row.getDetail().head()) {
                // the current branch (or detached HEAD) is marked by the ref icon with its arrow
                final GraphRefIcon icon = new GraphRefIcon(true, colors.getHeadColor(), table.getForeground(), 1);
                icon.paint(x, event.y, event.height, gc);
                x += icon.getWidth() + 2;
            }
            for (int i = 0; i < labels.size(); i++) {
                // labels and refs share one order, so label i belongs to ref i.
                final RefName ref = row.getDetail().refs().get(i);
                final Point size = gc.textExtent(labels.get(i));
                // Tags and remotes keep their colors; the head color goes to the first label of
                // the HEAD row, where load puts the current branch.
                gc.setBackground(ref.isTag() ? colors.getTagColor() : ref.isRemote() ? colors.getRemoteColor(false)
                                 : i == 0 && row.getDetail().head() ? colors.getHeadColor() : colors.getLocalColor(false));
                gc.fillRoundRectangle(x, event.y + 1, size.x + 6, event.height - 2, 6, 6);
                gc.setForeground(table.getForeground());
                gc.drawText(labels.get(i), x + 3, event.y + (event.height - size.y) / 2, true);
                // Each badge is its text plus 6 pixels of padding, with 4 pixels between badges.
                x += size.x + 10;
            }
        }
    }

    private static void paintGraph(@NotNull GC gc, @NotNull GraphStyle style, int x, int y, int height) {
        gc.setAntialias(SWT.ON);
        gc.setLineWidth(2);
        final int middle = y + height / 2;
        for (int[] line : style.passing()) {
            gc.setForeground(LANE_COLORS[line[0] % LANE_COLORS.length]);
            // A passing line runs from its lane at the row's top to its lane at the bottom,
            // colored by the top lane.
            gc.drawLine(laneX(x, line[0]), y, laneX(x, line[1]), y + height);
        }
        for (int lane : style.childLanes()) {
            gc.setForeground(LANE_COLORS[lane % LANE_COLORS.length]);
            // Lines from children enter the dot from the top; lines to parents leave it for the
            // bottom.
            gc.drawLine(laneX(x, lane), y, laneX(x, style.lane()), middle);
        }
        for (int lane : style.parentLanes()) {
            gc.setForeground(LANE_COLORS[lane % LANE_COLORS.length]);
            gc.drawLine(laneX(x, style.lane()), middle, laneX(x, lane), y + height);
        }
        gc.setBackground(LANE_COLORS[style.lane() % LANE_COLORS.length]);
        // The 9-pixel dot is centered on the lane, from laneX - 4 to laneX + 4.
        gc.fillOval(laneX(x, style.lane()) - 4, middle - 4, 9, 9);
    }

    private static int laneX(int x, int lane) {
        // A lane's center: lane 0 lies at x + 11, lane 2 at x + 39.
        return x + 4 + lane * LANE_WIDTH + LANE_WIDTH / 2;
    }

    /** A branch at the selected commit, or (without a ref) the commit. */
    private record SelectedRefInfo(@Nullable RefName getRef, @NotNull ObjectId getId, boolean isCheckedOut) implements RefInfo {
    }

    /** The fields the filter matches, each on or off. */
    private static final class FilterFields implements FieldRegistry {
        private final Map<String, Boolean> fields = new LinkedHashMap<>();

        @Override
        public void register(@NotNull String name, boolean enabledByDefault, boolean persistent) {
            // Only the default is kept, not persistent; registering a name again overwrites it but
            // keeps its first position.
            fields.put(name, enabledByDefault);
        }

        @NotNull
        @Override
        public Map<String, String> getValues() {
            final Map<String, String> values = new LinkedHashMap<>();
            fields.forEach((name, enabled) -> values.put(name, String.valueOf(enabled)));
            return values;
        }

        @NotNull
        @Override
        public Set<String> getNames() {
            // Only enabled fields, in registration order.
            final Set<String> names = new LinkedHashSet<>();
            fields.forEach((name, enabled) -> {
                if (enabled) {
                    names.add(name);
                }
            });
            return names;
        }
    }
}
