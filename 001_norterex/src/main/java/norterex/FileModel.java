package norterex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a file or commit view that its background jobs report to: the commit whose changed files it shows (read by
 * its {@link FilesPopulator}), those files, the selected one and its compared content (read by its {@link CompareContentUpdater}).
 * Used on the UI thread; the listener hears of each change.
 */
public class FileModel {

    private static final ComparisonKey NONE = new ComparisonKey(null, null, null);

    @NotNull
    private final FilesPopulator populator;
    @NotNull
    private final CompareContentUpdater compareUpdater;
    @NotNull
    private final Runnable listener;
    private final Comparison2 comparison = new Comparison2(new ComparisonSettings(false));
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

    public FileModel(@NotNull CompareCache cache, @NotNull Executor executor, @NotNull Scheduler scheduler, @NotNull DialogResultHandler errorSink,
                     @NotNull Runnable listener) {
        this.listener = listener;
        populator = new FilesPopulator(this, cache, executor, scheduler, errorSink);
        compareUpdater = new CompareContentUpdater(this, cache, executor, scheduler, errorSink);
    }

    /** Runs the task on the UI thread (at once when no UI runs); with {@code wait}, returns when it has run. */
    public static void schedule(@NotNull Runnable task, @NotNull Scheduler scheduler, boolean wait) {
        if (!Hook.isInteractive()) {
            task.run();
        } else if (wait) {
            Hook.getDisplay().syncExec(task);
        } else {
            Hook.runInUi(task);
        }
    }

    public static void assertEventThread() {
        if (Hook.isInteractive()) {
            Hook.checkThread();
        }
    }

    /** Shows the files the commit changed (none without a repository or commit), the file at the path selected once they are read. */
    public void setCommit(@Nullable FileLocation repo, @Nullable ObjectId commit, @Nullable UrlBuilder path) {
        selectedRepo = repo;
        currentKey = new ComparisonKey(repo, commit, commit != null ? new RevisionSpec(commit.getName()) : null);
        currentCommit = new CommitPosition(commit != null && path != null ? new Revision(commit, path) : null);
        populator.update();
    }

    /** The read files of the key; those of another key than the current one come too late and are dropped. */
    void updateFiles(@NotNull ComparisonKey key, @Nullable UrlBuilder path, @NotNull List<FileChange> files) {
        if (key.isComplete() && !key.equals(currentKey)) {
            return;
        }
        requestedKey = key;
        this.files = List.copyOf(files);
        selected = path == null ? null : files.stream().filter(change -> change.getAfterRevision().getPath().equals(path)).findFirst().orElse(null);
        listener.run();
        compareUpdater.update();
    }

    /** Selects a file of those shown (or none); its content is compared in the background. */
    public void setSelected(@Nullable FileChange change) {
        selected = change;
        compareUpdater.update();
    }

    void setDiff(@Nullable DiffResult diff, @Nullable FileChange change) {
        this.diff = diff;
        displayed = change;
        listener.run();
    }

    public void dispose() {
        populator.cancel();
        compareUpdater.cancel();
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
