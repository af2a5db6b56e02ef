package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a file or commit view that its background jobs report to: the commit whose changed files it shows (read by
 * its {@link FilesPopulator}), those files, the selected one and its compared content (read by its {@link CompareContentUpdater}).
 * A blame view's model holds the blame graph with the revision shown in it, the selected line and where its lines came from
 * (read by its {@link OriginUpdater}). Used on the UI thread; the listener hears of each change, the {@link #events()} of blame
 * changes.
 */
public class FileModel {

    /**
     * An all-null key, used by both keys before any commit is set.
     */
    private static final ComparisonKey NONE = new ComparisonKey(null, null, null);

    @NotNull
    private final FilesPopulator populator;
    @NotNull
    private final CompareContentUpdater compareUpdater;
    @NotNull
    private final Runnable listener;
    private final Comparison2 comparison = new Comparison2(new ComparisonSettings(false));
    /**
     * currentKey is what setCommit last asked for, and requestedKey is what the shown files belong
     * to.
     */
    private ComparisonKey currentKey = NONE;
    private ComparisonKey requestedKey = NONE;
    @Nullable
    private FileLocation selectedRepo;
    @NotNull
    private CommitPosition currentCommit = new CommitPosition(null);
    @NotNull
    private List<FileChange> files = List.of();
    @Nullable
    private FileChange selected;
    @Nullable
    private FileChange displayed;
    @Nullable
    private DiffResult diff;
    @NotNull
    private final OriginUpdater originUpdater;
    private final Map<String, List<Consumer<String>>> listeners = new HashMap<>();
    @Nullable
    private FileLocation blameRepo;
    @Nullable
    private CommitBlameGraph blameGraph;
    @Nullable
    private BlameGraph refs;
    @Nullable
    private BranchAnchor selectedAnchor;
    @Nullable
    private Integer selectedLine;
    @Nullable
    private List<AnnotationRow> rows;
    /**
     * Bumped for each new blame graph, so readers can tell that the graph was replaced.
     */
    private int modelVersion;
    @NotNull
    private OriginKey loadedKey = new OriginKey(null, null, null, null);
    @NotNull
    private List<Modification> origins = List.of();
    private int progress;

    /**
     * The three updaters report back to this model and share the cache, executor, scheduler and
     * error sink.
     */
    public FileModel(@NotNull CompareCache cache, @NotNull Executor executor, @NotNull Scheduler scheduler, @NotNull DialogResultHandler errorSink,
                     @NotNull Runnable listener) {
        this.listener = listener;
        populator = new FilesPopulator(this, cache, executor, scheduler, errorSink);
        compareUpdater = new CompareContentUpdater(this, cache, executor, scheduler, errorSink);
        originUpdater = new OriginUpdater(this, cache, executor, scheduler, errorSink);
    }

    /** Runs the task on the UI thread (at once when no UI runs); with {@code wait}, returns when it has run. */
    public static void schedule(@NotNull Runnable task, @NotNull Scheduler scheduler, boolean wait) {
        // Without a UI the task runs on the calling thread, whether or not wait is set.
        if (!Hook.isInteractive()) {
            task.run();
        } else if (wait) {
            Hook.getDisplay().syncExec(task);
        } else {
            Hook.runInUi(task);
        }
    }

    /**
     * Checks the thread only while a UI runs, so headless calls may come from any thread.
     */
    public static void assertEventThread() {
        if (Hook.isInteractive()) {
            Hook.checkThread();
        }
    }

    /** Shows the files the commit changed (none without a repository or commit), the file at the path selected once they are read. */
    public void setCommit(@Nullable FileLocation repo, @Nullable ObjectId commit, @Nullable UrlBuilder path) {
        selectedRepo = repo;
        // The revision spec is built from the commit's name, and a null commit gives a key with no
        // spec.
        currentKey = new ComparisonKey(repo, commit, commit != null ? new RevisionSpec(commit.getName()) : null);
        // A file to select needs both the commit and the path; with either missing there is no
        // revision.
        currentCommit = new CommitPosition(commit != null && path != null ? new Revision(commit, path) : null);
        populator.update();
    }

    /** The read files of the key; those of another key than the current one come too late and are dropped. */
    void updateFiles(@NotNull ComparisonKey key, @Nullable UrlBuilder path, @NotNull List<FileChange> files) {
        // Results for an incomplete key are always taken, but a complete key must be the current
        // one.
        if (key.isComplete() && !key.equals(currentKey)) {
            return;
        }
        // requestedKey follows the files shown, which lag behind currentKey while a read is
        // running.
        requestedKey = key;
        this.files = List.copyOf(files);
        // The path is matched against each change's after-revision path; with no path or no match,
        // nothing is selected.
        selected = path == null ? null : files.stream().filter(change -> change.getAfterRevision().getPath().equals(path)).findFirst().orElse(null);
        // Listeners hear of the new files before the comparison of the selection starts.
        listener.run();
        compareUpdater.update();
    }

    /** Selects a file of those shown (or none); its content is compared in the background. */
    public void setSelected(@Nullable FileChange change) {
        selected = change;
        compareUpdater.update();
    }

    /**
     * diff and displayed are only set together, so getDiff always belongs to getDisplayed.
     */
    void setDiff(@Nullable DiffResult diff, @Nullable FileChange change) {
        this.diff = diff;
        displayed = change;
        listener.run();
    }

    public void dispose() {
        // The background jobs are stopped before the blame listeners are dropped.
        populator.cancel();
        compareUpdater.cancel();
        originUpdater.cancel();
        listeners.clear();
    }

    /**
     * Where the blame's events are heard: {@code model-data-changed} (another graph or revision), {@code selection-changed},
     * {@code origins-progress}, {@code origins-changed}.
     */
    @NotNull
    public ListenerRegistry events() {
        return (listener, types) -> {
            for (String type : types) {
                // A listener registered for several types, or twice for one type, is called once
                // per registration.
                listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
            }
        };
    }

    private void fire(@NotNull String type) {
        // Iterates over a copy, so a listener may register others while it is being called.
        for (Consumer<String> listener : new ArrayList<>(listeners.getOrDefault(type, List.of()))) {
            listener.accept(type);
        }
    }

    /** Shows the blame graph of the repository's file (a new model version) as the view of it has it, at its root revision. */
    public void setBlameGraph(@NotNull FileLocation repo, @NotNull CommitBlameGraph graph, @NotNull BlameGraph shown) {
        blameRepo = repo;
        blameGraph = graph;
        refs = shown;
        // Bumped before model-data-changed fires, so listeners see the new version.
        modelVersion++;
        // Starts at the graph's root revision with no line; since keepSelection is false, any old
        // selection is cleared.
        selectAnchor(shown.getRootPosition(), null, false, false);
    }

    /**
     * Shows another revision of the graph with the line selected (none: the same one if asked to keep the selection); without
     * {@code quiet} the listeners hear of it.
     */
    public void selectAnchor(@NotNull BranchAnchor anchor, @Nullable Integer line, boolean keepSelection, boolean quiet) {
        selectedAnchor = anchor;
        // The rows belong to the previous revision; getAnnotationRows rebuilds them for the new
        // one.
        rows = null;
        selectedLine = line != null || !keepSelection ? line : selectedLine;
        if (!quiet) {
            fire("model-data-changed");
        }
        // Goes through selectLine so the line is checked against the new revision's row count.
        selectLine(selectedLine);
    }

    /** Selects a line of the revision shown (or none): the changes of the commit it comes from are read, and where it came from. */
    public void selectLine(@Nullable Integer line) {
        final List<AnnotationRow> shown = getAnnotationRows();
        selectedLine = line != null && shown != null && line < shown.size() ? line : null;
        final Line selected = selectedLine != null ? shown.get(selectedLine).getLine() : null;
        // With no line selected, the commit view is cleared by passing a null commit.
        setCommit(blameRepo, selected != null ? selected.getSourceCommit().getId() : null, selected != null ? selected.getSourcePath() : null);
        fire("selection-changed");
        // Origins are looked for only after selection-changed has been heard.
        originUpdater.updateOrigins();
    }

    public int getModelVersion() {
        return modelVersion;
    }

    @Nullable
    public CommitBlameGraph getBlameGraph() {
        return blameGraph;
    }

    /** The revision shown, in the graph of its blame. */
    @Nullable
    public BranchAnchor getSelectedAnchor() {
        return selectedAnchor;
    }

    @Nullable
    public Integer getSelectedLine() {
        return selectedLine;
    }

    /** The blame of the revision shown. */
    @Nullable
    public Annotation2 getAnnotation() {
        return blameGraph != null && selectedAnchor != null ? blameGraph.findNode(selectedAnchor.getRef()) : null;
    }

    /** The rows of the revision shown, one a line. */
    @Nullable
    public List<AnnotationRow> getAnnotationRows() {
        final Annotation2 annotation = getAnnotation();
        // The rows are built once per revision and cached until selectAnchor clears them.
        if (rows == null && annotation != null) {
            final List<AnnotationRow> built = new ArrayList<>();
            for (int i = 0; i < annotation.getLineCount(); i++) {
                built.add(new AnnotationRow(annotation.getLine(i)));
            }
            rows = built;
        }
        // Cached rows are hidden while no blame is found for the revision.
        return annotation != null ? rows : null;
    }

    /** The file shown. */
    @Nullable
    public FileInfo getFileInfo() {
        return selectedAnchor != null ? new FileInfo(FileInfo.entryOf(selectedAnchor.getRef())) : null;
    }

    /** The refs on the commits of the blame. */
    @Nullable
    public BlameGraph getRefIndex() {
        return refs;
    }

    /** What the origins are to be looked for: the revision shown, the selected line and the file revision it comes from. */
    @NotNull
    public OriginKey getOriginKey() {
        final List<AnnotationRow> shown = getAnnotationRows();
        // The source is that of the selected line's row; no line or no rows give none.
        final OriginSource source = selectedLine != null && shown != null ? shown.get(selectedLine).getSource() : null;
        return new OriginKey(blameRepo, selectedAnchor != null ? selectedAnchor.getRef() : null, selectedLine, source);
    }

    /** What the origins shown were found for. */
    @NotNull
    public OriginKey getLoadedKey() {
        return loadedKey;
    }

    /** The origins found for the key (results of the commit's changed files, the changes themselves). */
    public void setOrigins(@NotNull OriginKey key, @Nullable Revision file, @NotNull List<Modification> origins, @NotNull List<FileChange> changes,
                           @Nullable WhitespaceMode whitespaceMode) {
        loadedKey = key;
        this.origins = List.copyOf(origins);
        fire("origins-changed");
    }

    @NotNull
    public List<Modification> getOrigins() {
        return origins;
    }

    /** How far the origins' search has come (steps of reading the changed files); {@code origins-progress} is heard. */
    public void reportProgress(int progress) {
        this.progress = progress;
        fire("origins-progress");
    }

    public int getProgress() {
        return progress;
    }

    public boolean isWhitespaceIgnored() {
        return comparison.getSettings().isIgnoreWhitespace();
    }

    /** Line ends never count when lines are compared. */
    public boolean isEolIgnored() {
        return true;
    }

    /** What is to be shown. */
    @NotNull
    public ComparisonKey getCurrentKey() {
        return currentKey;
    }

    /** What the files shown are of. */
    @NotNull
    public ComparisonKey getRequestedKey() {
        return requestedKey;
    }

    @Nullable
    public FileLocation getSelectedRepo() {
        return selectedRepo;
    }

    @NotNull
    public Comparison2 getComparison() {
        return comparison;
    }

    @NotNull
    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    @NotNull
    public CommitPosition getCurrentCommit() {
        return currentCommit;
    }

    @NotNull
    public List<FileChange> getFiles() {
        return files;
    }

    @Nullable
    public FileChange getSelected() {
        return selected;
    }

    /** The file whose compared content {@link #getDiff()} is. */
    @Nullable
    public FileChange getDisplayed() {
        return displayed;
    }

    @Nullable
    public DiffResult getDiff() {
        return diff;
    }

    /** The commit shown, with the file of it to select. */
    public static final class CommitPosition {

        @Nullable
        private final Revision revision;

        CommitPosition(@Nullable Revision revision) {
            this.revision = revision;
        }

        @Nullable
        public Revision getRevision() {
            return revision;
        }
    }
}
