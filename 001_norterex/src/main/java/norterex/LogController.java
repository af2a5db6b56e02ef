package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the log that a task dialog shows: the commits from HEAD, read in the background once the dialog shows; its
 * loading stops once the dialog goes on.
 */
public final class LogController {

    private static final Logger LOG = LoggerFactory.getLogger("norterex.log");

    /** Set once loading should stop; the loading's cancel token reads it. */
    volatile boolean ready;

    @NotNull
    private final ReviewRef repository;
    @NotNull
    private final LogConfig config;
    @NotNull
    private final DisplayWrapper display;
    @NotNull
    private final ShellHost host;
    @NotNull
    private final DialogResultHandler dialogs;
    @NotNull
    private final ChangeSelector changeSelector;
    private final List<ObjectId> commits = new ArrayList<>();
    @Nullable
    private org.eclipse.swt.widgets.List list;
    @Nullable
    private LayoutPanel options;

    /** Shows the log of the repository; the remotes, context, models and flags describe the dialog's repository, which the log reads from HEAD. */
    public LogController(@NotNull ReviewRef repository, @NotNull RemoteConfig remotes, @NotNull LogConfig config, @NotNull RepositoryContext2 context,
                         @NotNull RepositoryModels models, boolean allowUnmerged, boolean strongRef, @NotNull DisplayWrapper display,
                         @NotNull ShellHost host, @NotNull DialogResultHandler dialogs) {
        this.repository = repository;
        this.config = config;
        this.display = display;
        this.host = host;
        this.dialogs = dialogs;
        this.changeSelector = new ChangeSelector(repository);
    }

    /** The log's list, with the options below it if set. */
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        final org.eclipse.swt.widgets.List commitList = new org.eclipse.swt.widgets.List(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The list asks for 200 pixels of height but grows with the dialog.
        data.heightHint = 200;
        commitList.setLayoutData(data);
        commitList.addListener(SWT.Selection, e -> changeSelector.select(selectionOf(commitList)));
        commitList.addListener(SWT.DefaultSelection, e -> changeSelector.complete());
        // Options must be set before createControl, or they are not shown.
        if (options != null) {
            options.createIn(composite);
        }
        list = commitList;
        return composite;
    }

    @NotNull
    public ChangeSelector getChangeSelector() {
        return changeSelector;
    }

    public void setOptions(@NotNull LayoutPanel options) {
        this.options = options;
    }

    /** Reads the commits in the background and shows them; then runs {@code loaded} on the UI thread. */
    public void startLoading(@NotNull Runnable loaded) {
        // The token reads ready, so stop() ends the walk at the next commit.
        final CancelToken cancel = new ReadyFlagListener(this);
        // Reading happens off the UI thread; the results reach the widgets only through asyncExec.
        final Thread thread = new Thread(() -> {
            final List<ObjectId> read = new ArrayList<>();
            final List<String> lines = new ArrayList<>();
            String failure = null;
            // The reader is closed when the walk ends, on failure too.
            try (ConfigReader reader = ConfigReader.open(repository.getPath(), ConfigStore.create(Preferences.userHome, null))) {
                ObjectId next = reader.getHeadId();
                // The walk stops at a root commit, after getMaxCount commits, or once cancelled; a
                // maximum of 0 reads nothing.
                while (next != null && read.size() < config.getMaxCount() && !cancel.isCancelled()) {
                    final BlameLine commit = reader.readCommit(next);
                    read.add(next);
                    // Each line is the short id, two spaces, then the message's first line. An
                    // empty message gives just the id and the spaces.
                    lines.add(ObjectIds.shortName(next) + "  " + commit.getMessage().lines().findFirst().orElse(""));
                    // Only first parents are followed, so commits that came in through merges are
                    // not listed.
                    next = commit.getParents().isEmpty() ? null : commit.getParents().getFirst();
                }
            } catch (RuntimeException e) {
                LOG.warn("Could not read the log of " + repository.getPath(), e);
                failure = e.getMessage();
            }
            final String failed = failure;
            display.asyncExec(() -> {
                if (failed != null) {
                    ErrorReporter.showMessage("sgLogLoadFailed", "Log", "Could not read the log of " + repository.getPath() + ".", failed, true, dialogs);
                }
                show(read, lines, loaded);
            });
        }, "norterex-log-loader");
        // A daemon thread, so an unfinished load doesn't keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        ready = true;
    }

    private void show(@NotNull List<ObjectId> read, @NotNull List<String> lines, @NotNull Runnable loaded) {
        // If the dialog has closed or the list was never built, the results are dropped and loaded
        // does not run.
        if (list == null || list.isDisposed() || !host.isOpen()) {
            return;
        }
        // commits and the list's items share indices, and selectionOf relies on that.
        commits.clear();
        commits.addAll(read);
        list.setItems(lines.toArray(new String[0]));
        if (!lines.isEmpty()) {
            // HEAD's commit is selected first. The selector is told directly, because select()
            // fires no Selection event.
            list.select(0);
            changeSelector.select(selectionOf(list));
        }
        loaded.run();
    }

    @NotNull
    private Selection selectionOf(@NotNull org.eclipse.swt.widgets.List commitList) {
        final List<ObjectId> selected = new ArrayList<>();
        for (int index : commitList.getSelectionIndices()) {
            selected.add(commits.get(index));
        }
        return new Selection(selected);
    }
}
