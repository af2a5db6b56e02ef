package norterex;

import java.io.IOException;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens the file compare windows of a repository window: a commit's changed file against its previous version (the
 * contents through the file's textconv driver, LFS pointers described), and a working-tree file against HEAD; it also
 * gives the changes view what it reads revisions with.
 */
public final class CompareSupport implements RevisionModel, TreeViewBridge, FrameHost, DialogContext, SettingsHost, UnitOfWork, CustomFont {

    @NotNull
    private final AppContext context;
    /**
     * Made on first request, under this object's lock.
     */
    @Nullable
    private CompareCache cache;

    public CompareSupport(@NotNull AppContext context) {
        this.context = context;
    }

    /** Compares the working tree's file with its HEAD version. */
    public void compareWithHead(@NotNull ReviewRef repo, @NotNull UrlBuilder path) {
        final RepositoryFile file = new ChangedFile(repo, path);
        // The same file object serves as both sides' file.
        new WorkingTreeComparison(file, true, file, false, this, context, context.getDialogHandler()).run(getExecutor(), context.getDialogHandler());
    }

    /** Compares the file a commit changed with its version in the commit's (first) parent. */
    @Override
    public void openChange(@NotNull ReviewRef repo, @NotNull FileChange change) {
        // All reading runs on the executor; only the window and error reports go to the UI thread.
        getExecutor().execute(() -> {
            // The client environment is closed when the block ends, also on error.
            try (TrailerContext env = context.createClientEnvironment(repo)) {
                final Revision after = change.getAfterRevision();
                final Revision before = change.getBeforeRevision();
                final CommitInfo commit = env.getRepoHandle().getCommitInfo(after.getCommit());
                // The before revision's commit if there is one, else the commit's first parent;
                // null when there is neither, and the left side is then labelled "(none)".
                final ObjectId parent = before != null ? before.getCommit()
                        : commit != null && !commit.getParents().isEmpty() ? commit.getParents().getFirst() : null;
                // Context is this support; the fallback is the parent, and the base path is the
                // old path of a rename.
                final DiffLoader source = new DiffLoader(new CompareSpec(repo, after.getPath(), this, new CommitSide(after.getCommit()),
                                                                         parent != null ? new CommitSide(parent) : null, null, false,
                                                                         before != null ? before.getPath() : null),
                                                         repo, DateFormat.getDateTimeInstance());
                // The entry may be null; both sides then get no content.
                final TreeDiffEntry entry = TextconvDiffLoader.prepareContents(source.resolveSides(env.getRepoHandle(), false, false), source,
                                                                               CancelToken.NONE, env.getRepoHandle(), env, new FileCache(), false);
                final UrlBuilder beforePath = before != null ? before.getPath() : after.getPath();
                final CompareSource left = CompareSource.of(label(beforePath, parent), beforePath.getName(),
                                                            entry != null ? ((BaseDiffLoader.Content) entry.left).data : null, null);
                // For a removal, the right side is labelled "(none)".
                final CompareSource right = CompareSource.of(label(after.getPath(), change.getChangeType() != ChangeType.REMOVAL ? after.getCommit() : null),
                                                             after.getPath().getName(), entry != null ? ((BaseDiffLoader.Content) entry.right).data : null, null);
                // The window is made on the UI thread, with no edit state to restore.
                Hook.runInUi(() -> open(left, right, null));
            } catch (IOException | MissingCredentialException e) {
                Hook.runInUi(() -> ErrorReporter.report(e, true, context.getDialogHandler()));
            }
        });
    }

    /** Whether files of the kind are compared as a checkout writes them (through smudge filters and line-end conversion). */
    boolean isFiltered(@NotNull FileKind kind) {
        // Only plain files are filtered; other kinds are compared as stored.
        return kind == FileKind.file;
    }

    /** The text support of the file: the repository's gui.encoding or the file's working-tree-encoding. */
    @NotNull
    TextFileSupport createTextFileSupport(@NotNull RepositoryFile file, boolean read, boolean write) throws GitException {
        final FileEncoding encoding = TextconvConfig.encodingOf(new TreeLocation(file.getRepository(), file.getFile()),
                                                                context.getGitExecutable().getRepoConfig());
        // The working-tree-encoding, if set, wins over the default charset.
        return new TextFileSupport(encoding.overrideCharset != null ? encoding.overrideCharset : encoding.defaultCharset);
    }

    /** What opens the compare window of the sides (titled by their names), once the command has run. */
    @NotNull
    TrailerAction compare(@NotNull CompareSource left, @NotNull CompareSource right, @Nullable DialogResultHandler preCompareState,
                          @NotNull String title, boolean modal, @NotNull DialogResultHandler listener) {
        // Nothing opens until the returned action runs.
        return dialogs -> open(left, right, preCompareState);
    }

    private void open(@NotNull CompareSource left, @NotNull CompareSource right, @Nullable DialogResultHandler preCompareState) {
        // Made before the frame because ExportActions needs them; bind follows once the frame
        // exists and hands over held focus listeners.
        final CompareActions actions = new CompareActions();
        final FileCompareFrame frame = new FileCompareFrame(this, left, right, preCompareState, new ComparePreferences(), new ExportActions(actions),
                                                            this, null, this, this, this);
        actions.bind(frame);
    }

    @NotNull
    @Override
    public synchronized CompareCache getCompareCache() {
        // One cache per support, shared by all its comparisons.
        if (cache == null) {
            cache = new CompareCache(context.getGitExecutable().getRepoConfig());
        }
        return cache;
    }

    @NotNull
    @Override
    public Executor getExecutor() {
        return context.getExecutor();
    }

    @NotNull
    @Override
    public Display getDisplay() {
        return Hook.getDisplay();
    }

    @NotNull
    @Override
    public DialogResultHandler getDialogHandler() {
        return context.getDialogHandler();
    }

    @NotNull
    private static String label(@NotNull UrlBuilder path, @Nullable ObjectId commit) {
        // E.g. path "src/a.txt" gives "src/a.txt @ " and the commit's short name, or "src/a.txt
        // (none)" without a commit.
        return path.getPath() + (commit != null ? " @ " + ObjectIds.shortName(commit) : " (none)");
    }

    private record ChangedFile(@NotNull ReviewRef repository, @NotNull UrlBuilder file) implements RepositoryFile {

        @NotNull
        @Override
        public ReviewRef getRepository() {
            return repository;
        }

        @NotNull
        @Override
        public UrlBuilder getFile() {
            return file;
        }
    }
}
